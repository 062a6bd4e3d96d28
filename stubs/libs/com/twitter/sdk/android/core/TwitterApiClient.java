// Stand-in for Twitter Kit (not served by any registry): gives the account service, whose calls fail because there is no Twitter backend.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.io.IOException;

import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Response;

public class TwitterApiClient {

    public AccountService getAccountService() {
        return new AccountService() {
            @Override
            public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
                // Fails every time without sending any request, unlike Twitter Kit, whose account
                // service asks the Twitter API for the signed-in user.
                return new UnavailableCall<User>();
            }
        };
    }

    /** A call that always fails with "Twitter API unavailable". */
    private static class UnavailableCall<T> implements Call<T> {
        private boolean mExecuted;
        private boolean mCanceled;

        @Override
        public Response<T> execute() throws IOException {
            mExecuted = true;
            throw new IOException("Twitter API unavailable");
        }

        @Override
        public void enqueue(retrofit2.Callback<T> callback) {
            mExecuted = true;
            callback.onFailure(this, new IOException("Twitter API unavailable"));
        }

        @Override
        public boolean isExecuted() {
            return mExecuted;
        }

        @Override
        public void cancel() {
            mCanceled = true;
        }

        @Override
        public boolean isCanceled() {
            return mCanceled;
        }

        @Override
        public Call<T> clone() {
            return new UnavailableCall<T>();
        }

        @Override
        public Request request() {
            return new Request.Builder().url("https://twitter.invalid/account/verify_credentials.json").build();
        }
    }
}
