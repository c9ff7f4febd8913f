/*
 * Binds the views of the activity_auth layout to typed fields, so callers reach them without
 * repeated lookups. Callers get an instance from one of the inflate methods, which build the view
 * tree and hand it to bind, or they call bind directly on a tree that already exists. bind finds
 * each of the twelve child views by id and calls the private constructor only when every lookup
 * has succeeded, so every field of a built binding is non-null. A missing view stops the process
 * with an exception that names the first id not found.
 */
package com.example.enafcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.enafcalendar.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityAuthBinding implements ViewBinding {
    /**
     * Root of the bound tree. It is private and is exposed only through getRoot, whose return type
     * is narrowed from View to ScrollView.
     */
    private final ScrollView rootView;
    public final MaterialButton btnForgotPassword;
    public final MaterialButton btnHaveInvite;
    public final MaterialButton btnPasswordLogin;
    public final MaterialButton btnRegister;
    public final MaterialButton btnTelegramLogin;
    public final TextInputEditText etPassword;
    public final TextInputEditText etUsername;
    public final ProgressBar progressBar;
    public final TextInputLayout tilPassword;
    public final TextInputLayout tilUsername;
    public final TextView tvError;
    public final TextView tvInviteBanner;

    /**
     * Private, so bind is the only caller, and bind passes only values it has already checked for
     * null.
     */
    private ActivityAuthBinding(ScrollView rootView, MaterialButton btnForgotPassword, MaterialButton btnHaveInvite, MaterialButton btnPasswordLogin, MaterialButton btnRegister, MaterialButton btnTelegramLogin, TextInputEditText etPassword, TextInputEditText etUsername, ProgressBar progressBar, TextInputLayout tilPassword, TextInputLayout tilUsername, TextView tvError, TextView tvInviteBanner) {
        this.rootView = rootView;
        this.btnForgotPassword = btnForgotPassword;
        this.btnHaveInvite = btnHaveInvite;
        this.btnPasswordLogin = btnPasswordLogin;
        this.btnRegister = btnRegister;
        this.btnTelegramLogin = btnTelegramLogin;
        this.etPassword = etPassword;
        this.etUsername = etUsername;
        this.progressBar = progressBar;
        this.tilPassword = tilPassword;
        this.tilUsername = tilUsername;
        this.tvError = tvError;
        this.tvInviteBanner = tvInviteBanner;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Overload with no parent: the tree stays detached, and the root's layout_ attributes get no
     * parent to resolve against.
     */
    public static ActivityAuthBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAuthBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root's layout params can be built from it.
        // attachToParent is given to the inflater as false and carried out by the explicit addView
        // below, so the view is attached at most once. If attachToParent is true with a null
        // parent, addView throws.
        View root = inflater.inflate(R.layout.activity_auth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The view is attached before bind runs, so if bind throws, the view stays added to
        // parent.
        return bind(root);
    }

    /**
     * Tries the ids one at a time in a fixed order and reassigns id before each lookup, so the
     * first null result leaves id pointing at that view. Each result is cast to its field type, so
     * a view of some other type under that id throws ClassCastException instead of reaching the
     * message below.
     */
    public static ActivityAuthBinding bind(View rootView) {
        int id = R.id.btnForgotPassword;
        MaterialButton btnForgotPassword = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (btnForgotPassword != null) {
            id = R.id.btnHaveInvite;
            MaterialButton btnHaveInvite = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btnHaveInvite != null) {
                id = R.id.btnPasswordLogin;
                MaterialButton btnPasswordLogin = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (btnPasswordLogin != null) {
                    id = R.id.btnRegister;
                    MaterialButton btnRegister = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                    if (btnRegister != null) {
                        id = R.id.btnTelegramLogin;
                        MaterialButton btnTelegramLogin = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                        if (btnTelegramLogin != null) {
                            id = R.id.etPassword;
                            TextInputEditText etPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                            if (etPassword != null) {
                                id = R.id.etUsername;
                                TextInputEditText etUsername = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                if (etUsername != null) {
                                    id = R.id.progressBar;
                                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                    if (progressBar != null) {
                                        id = R.id.tilPassword;
                                        TextInputLayout tilPassword = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (tilPassword != null) {
                                            id = R.id.tilUsername;
                                            TextInputLayout tilUsername = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (tilUsername != null) {
                                                id = R.id.tvError;
                                                TextView tvError = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (tvError != null) {
                                                    id = R.id.tvInviteBanner;
                                                    TextView tvInviteBanner = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (tvInviteBanner != null) {
                                                        // Reached only after all twelve lookups have
                                                        // returned views. rootView itself must be a
                                                        // ScrollView, or this cast throws.
                                                        return new ActivityAuthBinding((ScrollView) rootView, btnForgotPassword, btnHaveInvite, btnPasswordLogin, btnRegister, btnTelegramLogin, etPassword, etUsername, progressBar, tilPassword, tilUsername, tvError, tvInviteBanner);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the tvError lookup returns null, the eleven before it succeeded, id still
        // holds R.id.tvError, and the message ends with that id's full resource name, which ends
        // in id/tvError.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
