/*
 * DataDroid service that turns a request type number into its operation by indexing RequestType by
 * ordinal.
 */
package com.weltario.bang.settings;

import com.weltario.bang.settings.async.AsyncSettingRequest;
import com.foxykeep.datadroid.service.RequestService;

public class SettingService extends RequestService {

    public static enum RequestType {
        ASYNC
    }

    /**
     * An index outside RequestType throws ArrayIndexOutOfBoundsException; index 0 is ASYNC and
     * yields a new AsyncSettingRequest.
     */
    @Override
    public RequestService.Operation getOperationForType(int requestType) {
        AsyncSettingRequest request = null;

        switch (RequestType.values()[requestType]) {
            case ASYNC:
                request = new AsyncSettingRequest();
                break;
            default:
                break;
        }

        return request;
    }


}
