/*
 * Base for codec settings, holding the mime type that BaseCodec requires to be non-empty.
 */
package com.jalnelix.android.lib.media.mediakit.core.codec;

public abstract class CodecConfig {

    private final String mimeType;

    public CodecConfig(String mimeType){
        this.mimeType = mimeType;
    }

    public String getMimeType(){
        return mimeType;
    }
}
