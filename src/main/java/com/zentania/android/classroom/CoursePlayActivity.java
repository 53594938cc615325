/*
 * Shows a chat screen backed by a WebSocket. onCreate inflates the layout, opens the socket and
 * wires the send button. Once the connection opens, the client logs in to a room with a JSON login
 * message. Every incoming text frame is appended to the message list on the UI thread. Outgoing
 * text is wrapped in a JSON say message addressed to all, and the socket is closed in onDestroy.
 */
package com.zentania.android.classroom;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltario.bang.R;
import com.daldaza.SwipeBackActivity;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePlayActivity extends SwipeBackActivity {

    /**
     * Created and connected in connectWebSocket; it stays null if the URI cannot be parsed, which
     * sendMessage and onDestroy both check for.
     */
    private WebSocketClient webSocketClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_play);

        connectWebSocket();


        messageInput = (EditText) findViewById(R.id.messageEditText);
        findViewById(R.id.buttonSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(messageInput);
            }
        });
    }

    private void connectWebSocket() {
        URI uri;
        try {
            // A URISyntaxException here leaves the client unset, so no connection is attempted.
            uri = new URI("ws://203.0.113.10:7272");
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        webSocketClient = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                Log.i("Websocket", "Opened");
                // Login is the first frame sent after the handshake; if a put fails, the partly
                // built object is still sent.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("type", "login");
                    obj.put("uid", 11780270);
                    obj.put("room_id", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String message = obj.toString();
                webSocketClient.send(message);
            }

            @Override
            public void onMessage(final String message) {
                // Socket callbacks run on the client's own thread, and Android views may only be
                // changed on the main thread, so the append is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final TextView messageList = (TextView) findViewById(R.id.messageList);
                        // The whole text is rebuilt on each message, with a newline before the new
                        // one, so the cost grows with the history.
                        messageList.setText(messageList.getText() + "\n" + message);


                    }
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.i("Websocket", "Closed " + reason);
            }

            @Override
            public void onError(Exception e) {
                Log.i("Websocket", "Error " + e.getMessage());
            }
        };
        webSocketClient.connect();
    }


    public void sendMessage(View view) {
        EditText editText = (EditText) findViewById(R.id.messageEditText);
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "say");
            obj.put("to_uid", "all");
            obj.put("content", editText.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message = obj.toString();
        // The JSON is built first, but nothing is sent when there is no client or the connection
        // is not open, and the input then keeps its text.
        if (webSocketClient == null || !webSocketClient.getConnection().isOpen()) {
            return;
        }
        webSocketClient.send(message);
        // The input is cleared only after the message has been handed to send.
        editText.setText("");
    }

    @Override
    protected void onDestroy() {
        if (webSocketClient != null) {
            // Closing here ends the connection started in onCreate when the activity is destroyed.
            webSocketClient.close();
        }
        super.onDestroy();
    }

    private EditText messageInput;
}
