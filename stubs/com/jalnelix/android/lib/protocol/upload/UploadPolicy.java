// Stand-in for the host's upload library: how a file is sent (decided by the library, in one piece,
// or in chunks).
package com.jalnelix.android.lib.protocol.upload;

public enum UploadPolicy {
    AUTO, DIRECT, CHUNK
}
