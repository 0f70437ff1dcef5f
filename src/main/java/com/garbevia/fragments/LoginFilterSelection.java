package com.garbevia.fragments;

import com.garbevia.interfaces.AppListeners;

import java.util.ArrayList;

public final class LoginFilterSelection implements AppListeners.EventFilterSelection {

   private final LoginFragment loginFragment;

   public LoginFilterSelection(LoginFragment loginFragment) {
      this.loginFragment = loginFragment;
   }

   @Override
   public final void doFilter(String codes, String names, ArrayList menuItems) {
      loginFragment.applyLanguageSelection(codes, names, menuItems);
   }
}
