/*
 * Points ChatActivity's titleBar field at the required TitleBar with id header_main, searched from
 * the window's decor view unless another root is given. It clears that field on unbind.
 */
package com.garbevia.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garbevia.R;
import com.garbevia.ui.views.TitleBar;

public class ChatActivity_ViewBinding implements Unbinder {
    private ChatActivity target;

    public ChatActivity_ViewBinding(ChatActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChatActivity_ViewBinding(ChatActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.header_main, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        ChatActivity target = this.target;
        // The target is nulled on the first unbind, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleBar = null;
    }
}
