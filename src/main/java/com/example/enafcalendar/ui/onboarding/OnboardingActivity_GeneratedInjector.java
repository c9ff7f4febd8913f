/*
 * Declares the single method through which an OnboardingActivity receives its injected fields.
 */
package com.example.enafcalendar.ui.onboarding;

public interface OnboardingActivity_GeneratedInjector {
  void injectOnboardingActivity(OnboardingActivity onboardingActivity);
}
