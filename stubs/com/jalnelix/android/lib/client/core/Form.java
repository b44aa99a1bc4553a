// Stand-in for the host HTTP client's form body builder.
package com.jalnelix.android.lib.client.core;

import okhttp3.FormBody;

public class Form {
    private final FormBody.Builder builder = new FormBody.Builder();

    public static Form newForm() {
        return new Form();
    }

    public Form add(String name, String value) {
        builder.add(name, value);
        return this;
    }

    FormBody build() {
        return builder.build();
    }
}
