package com.weltario.bang.chat.service;

import com.foxykeep.datadroid.service.RequestService;
import com.weltario.bang.chat.service.send.GifSendOperation;
import com.weltario.bang.chat.service.send.ImageSendOperation;
import com.weltario.bang.chat.service.send.TextSendOperation;
import com.weltario.bang.chat.service.send.VoiceSendOperation;

/**
 * Runs the chat send requests of {@link ChatRequestManager}: each type has its operation.
 */
public class ChatSendService extends RequestService {

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_GIF = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_AUDIO = 3;

    @Override
    public Operation getOperationForType(int requestType) {
        switch (requestType) {
            case TYPE_GIF:
                return new GifSendOperation();
            case TYPE_IMAGE:
                return new ImageSendOperation();
            case TYPE_AUDIO:
                return new VoiceSendOperation();
            case TYPE_TEXT:
            default:
                return new TextSendOperation();
        }
    }
}
