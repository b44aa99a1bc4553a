/*
 * Request that does no work: execute returns null, leaving the result created by DbRequest
 * unchanged.
 */
package com.fenvolin.lib.im.db.base.task;

import com.fenvolin.lib.im.db.base.request.Operation;

public class NoopRequest extends DbRequest<Object> {

    public NoopRequest(Operation operation) {
        super(operation);
    }


    @Override
    public CursorParser execute() {
        return null;
    }


}
