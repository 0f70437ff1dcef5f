package com.garbevia.firebase;

import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;

public class UnregisterUserFromFireBase extends AsyncTask<Void, Integer, String> {

    @Override
    protected String doInBackground(Void... voids) {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

}
