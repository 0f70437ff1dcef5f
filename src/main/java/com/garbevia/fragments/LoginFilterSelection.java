package com.garbevia.fragments;

import com.garbevia.interfaces.AppListeners;

import java.util.ArrayList;

public final class LoginFilterSelection implements AppListeners.EventFilterSelection {

   private final LoginFragment loginFragment;

   public LoginFilterSelection(LoginFragment loginFragment) {
      this.loginFragment = loginFragment;
   }

   @Override
   public final void doFilter(String name, String id, ArrayList filterList) {
      loginFragment.applyLanguageSelection(name, id, filterList);
   }
}
