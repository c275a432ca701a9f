/*
 * Keeps a single socket.io connection to the chat server open inside a sticky Android service and
 * bridges it to the rest of the app. Incoming socket events are parsed from JSON with Gson and
 * turned into EventBus posts, session updates or notification calls. The public send methods
 * serialize request bodies and emit them on that same socket. The user id and token are read from
 * the session profile at creation and reloaded whenever they are missing before a join or send.
 * Other code reaches the running service through the static instance set in onCreate, and
 * connect() must have created a socket before any send method can emit.
 */
package ir.talbetro.boom.chat;

import org.greenrobot.eventbus.EventBus;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import ir.talbetro.boom.R;
import ir.talbetro.boom.core.BoomApp;
import ir.talbetro.boom.model.DeleteMessage;
import ir.talbetro.boom.model.db.ChatUser;
import ir.talbetro.boom.model.db.Profile;
import ir.talbetro.boom.model.gcm.PushNotificationData;
import ir.talbetro.boom.model.websocket.ChatRequestBody;
import ir.talbetro.boom.model.websocket.ConversationUserDetail;
import ir.talbetro.boom.model.websocket.WsChat;

import java.net.URISyntaxException;

import unnamed.ChatNotifier;
import unnamed.ChatIdEvent;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import unnamed.AppSession;
import unnamed.PlayingState;
import unnamed.MessageRef;
import unnamed.PlayInviteResult;
import unnamed.PushNotificationHandler;
import unnamed.SocketStatus;
import unnamed.InviteToPlayHandler;
import unnamed.ToastUtil;
import unnamed.AppLogger;

public class ChatService extends Service {
    public static final String TAG = ChatService.class.getSimpleName();

    /**
     * Set in onCreate and returned by getInstance(); it is null until the service has been
     * created.
     */
    private static ChatService instance;

    private Socket socket;

    /**
     * Sent with join and chat requests; reloaded from the profile whenever userId is not positive
     * or the token is empty.
     */
    public String token;

    public int userId;

    /**
     * True only while disconnect() runs; connect() does nothing while it is set.
     */
    private boolean disconnecting = false;

    /**
     * True once join has been emitted for the current connection. connect() and disconnect() clear
     * it, so each new connection sends join exactly once.
     */
    private boolean joined = true;

    private Gson gson = new Gson();

    public void onCreate() {
        super.onCreate();
        instance = this;
        loadProfile();

    }

    private void loadProfile() {
        Profile profile = AppSession.getInstance().getProfile();

        token = profile.getTokenWithoutPrefix();
        userId = profile.getId();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.debug(TAG, "onStartCommand called, address is : http://chat-server.example:" + BoomApp.getAppVersion() + "/");
        try
        {
            // Repeated start requests also land here; connect() has no effect while the socket is
            // already connected.
            connect();
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        // START_STICKY asks the system to recreate the service after it is killed, so
        // onStartCommand runs again and reconnects.
        return START_STICKY;
    }

    public static void start(Context context) {
        // Guests never get a chat connection; every other user's start request reaches
        // onStartCommand.
        if (!AppSession.getInstance().getProfile().isGuest()) {
            Intent i = new Intent(context, ChatService.class);
            context.startService(i);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; callers reach the service through getInstance() instead.
        return null;
    }

    public void connect() {
        if (!disconnecting) {
            disconnecting = false;
            // Clearing joined lets connectListener send join for the socket built below.
            joined = false;

            if (!isConnected()) {
                try {
                    // The old socket loses all its listeners before it is closed, so a late event
                    // from it cannot reach this service's handlers.
                    if (socket != null) {
                        socket.off();
                        socket.close();
                    }
                    socket = IO.socket("http://chat-server.example:" + BoomApp.getAppVersion() + "/");

                    // Every event handled here needs a matching off() call in disconnect(); an
                    // event added here without one stays registered after teardown.
                    socket.on("connect", connectListener);
                    socket.on("disconnect", disconnectListener);
                    socket.on("connect_error", errorListener);
                    socket.on("connect_timeout", errorListener);
                    socket.on("new message", newMessageListener);
                    socket.on("message sent", messageSentListener);
                    socket.on("message not sent", messageNotSentListener);
                    socket.on("message delivery", messageDeliveryListener);
                    socket.on("play invite", playInviteListener);
                    socket.on("play invite success", playInviteSuccessListener);
                    socket.on("play invite failed", playInviteFailedListener);
                    socket.on("dont want to play", dontWantToPlayListener);
                    socket.on("delete message", deleteMessageListener);

                    // The call returns before the connection is made; join is sent later, when
                    // connectListener fires.
                    socket.connect();

                    Log.d("Socket", "Socket Connected ........");

                } catch (URISyntaxException e) {
                    // A malformed address becomes an unchecked exception, which the catch in
                    // onStartCommand logs.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** Drops the old socket, which may still be retrying, and connects a new one. */
    public void reconnect() {
        if (socket != null) {
            socket.close();
        }
        // Closing first makes isConnected() false, so connect() builds a new socket instead of
        // returning early.
        connect();
    }

    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... arguments) {
            try {
                // A second connect event for the same socket is ignored, so join is never emitted
                // twice.
                if (joined) AppLogger.debug(TAG, "join request called once, return");
                else {
                    joined = true;

                    AppLogger.debug(TAG, "user registered on chat server with id: " + userId);

                    // Credentials are reloaded here in case they were missing at creation or
                    // cleared since.
                    if (userId <= 0 || TextUtils.isEmpty(token)) {
                        loadProfile();
                    }

                    String jsonString = new Gson().toJson(new ChatRequestBody(userId, token));
                    // join carries the user id and token as a JSON string; the SocketStatus(true)
                    // post that follows tells subscribers the chat link is up.
                    socket.emit("join", jsonString);

                    EventBus.getDefault().post(new SocketStatus(true));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener disconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... arguments) {
            try {
                AppLogger.debug(TAG, "diconnected");

                // disconnect() leaves joined false so a later connect() sends join again. It
                // unregisters listeners only if the socket still reports itself connected.
                disconnect();
                EventBus.getDefault().post(new SocketStatus(false));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener errorListener = new Emitter.Listener() {
        @Override
        public void call(Object... arguments) {
            try {
                AppLogger.error(TAG, "Error connecting");

                // Connection errors and timeouts both post the same offline status; no retry is
                // started here.
                EventBus.getDefault().post(new SocketStatus(false));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener newMessageListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            try {
                // args[0] is the event payload; its toString() is parsed as JSON into the
                // envelope.
                ChatRequestBody request = gson.fromJson(args[0].toString(), ChatRequestBody.class);

                AppLogger.debug(TAG, "Message received, message id is : " + request.getMessageId());

                // The server id arrives on the envelope rather than on the embedded WsChat, so it
                // is copied in before the message is passed to ChatNotifier.
                request.getWsChat().messageId = request.getMessageId();

                ChatNotifier.onChatMessageReceived(ChatService.this, request.getWsChat(), request.getUserId());
                EventBus.getDefault().post(new SocketStatus(true));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private Emitter.Listener messageSentListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                ChatRequestBody request = gson.fromJson(args[0].toString(), ChatRequestBody.class);

                AppLogger.debug(TAG, "Message sent, local id is : " + request.getWsChat().getId() + " | message id is : " + request.getMessageId());

                // Stores the server id against the locally assigned id, and posts a MessageRef
                // pairing the two for subscribers.
                AppSession.getInstance().updateChatMessageId(request.getWsChat().getId(), request.getMessageId());
                EventBus.getDefault().post(new MessageRef(request.getWsChat().getId(), request.getMessageId()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };


    private Emitter.Listener messageNotSentListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                ChatRequestBody request = gson.fromJson(args[0].toString(), ChatRequestBody.class);

                AppLogger.debug(TAG, "Message sent, local id is : " + request.getWsChat().getId() + " | message id is : " + request.getMessageId());

                // A failed send stores "0" as the server id, and the ChatIdEvent carries only the
                // local id of the message that failed.
                AppSession.getInstance().updateChatMessageId(request.getWsChat().getId(), "0");
                EventBus.getDefault().post(new ChatIdEvent(request.getWsChat().getId()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private Emitter.Listener messageDeliveryListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            try {

                ChatRequestBody chatRequestBody = gson.fromJson(args[0].toString(), ChatRequestBody.class);

                // A delivery receipt is repackaged as a push with action "action_delivered" and
                // the other user as sender, so it goes through the same handler as ordinary
                // pushes.
                PushNotificationData model = new PushNotificationData();
                model.setAction("action_delivered");
                model.setSenderId(chatRequestBody.getUserId());

                PushNotificationHandler.handlePushNotification(ChatService.this.getBaseContext(), model);

                EventBus.getDefault().post(new SocketStatus(true));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private Emitter.Listener playInviteListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            try {
                AppLogger.debug(TAG, "play invite message received");
                // Invitations arriving over the socket are parsed as PushNotificationData and take
                // the same path as invitation pushes.
                InviteToPlayHandler.handleInvitePush(gson.fromJson(args[0].toString(), PushNotificationData.class));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private Emitter.Listener playInviteSuccessListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            try {
                AppLogger.debug(TAG, "play invite sent successfully");
                // The second flag is false for both the success and the failure result.
                EventBus.getDefault().post(new PlayInviteResult(true, false));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private Emitter.Listener playInviteFailedListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            try {
                AppLogger.debug(TAG, "play invite sending failed");
                EventBus.getDefault().post(new PlayInviteResult(false, false));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private Emitter.Listener dontWantToPlayListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            try {
                AppLogger.debug(TAG, "play invite sending failed");
                PushNotificationData pushNotificationData = gson.fromJson(args[0].toString(), PushNotificationData.class);
                // A refusal posts PlayingState false for the user whose id is in senderId.
                EventBus.getDefault().post(new PlayingState(pushNotificationData.senderId, false));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private Emitter.Listener deleteMessageListener = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            try {

                DeleteMessage deleteMessage = gson.fromJson(args[0].toString(), DeleteMessage.class);
                // The parsed DeleteMessage is itself the EventBus event; the raw payload is logged
                // after it is posted.
                EventBus.getDefault().post(deleteMessage);
                AppLogger.debug(TAG, "delete message received, " + args[0].toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    public void disconnect() {
        disconnecting = true;
        joined = false;

        // Listeners are removed and the socket disconnected only while it reports connected;
        // otherwise only the two flags change.
        if (isConnected()) {
            socket.off("connect", connectListener);
            socket.off("disconnect", disconnectListener);
            socket.off("connect_error", errorListener);
            socket.off("connect_timeout", errorListener);
            socket.off("new message", newMessageListener);
            socket.off("message sent", messageSentListener);
            socket.off("message not sent", messageNotSentListener);
            socket.off("message delivery", messageDeliveryListener);
            socket.off("play invite", playInviteListener);
            socket.off("play invite success", playInviteSuccessListener);
            socket.off("play invite failed", playInviteFailedListener);
            socket.off("dont want to play", dontWantToPlayListener);
            socket.off("delete message", deleteMessageListener);

            socket.disconnect();

            AppLogger.debug(TAG, "disconnect called !");
        }

        disconnecting = false;

    }

    public void sendMessage(ChatUser chatUser, ChatUser friendUser, WsChat wsChat, int chatId, String chatRef) {

        try
        {
            // When offline, the message is not queued: a failure toast is shown instead. A socket
            // that was never created makes this throw, and the catch logs it.
            if (socket.connected())
            {
                if (userId <= 0 || TextUtils.isEmpty(token))
                {
                    loadProfile();
                }

                // Both users' details are converted to JSON and sent inside the request together
                // with the chat, chat id and reference.
                ConversationUserDetail detail = new ConversationUserDetail(chatUser, friendUser);

                String jsonString = new Gson().toJson(new ChatRequestBody(wsChat, detail.convertDetailToJson(), userId, chatRef, chatId, token));

                socket.emit("new message", jsonString);
            }
            else
               ToastUtil.showMessage(this, getString(R.string.fail_chat_message_toast));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void sendMessageDelivery(int messageId) {

        try {
            if (userId <= 0 || TextUtils.isEmpty(token)) {
                loadProfile();
            }

            String jsonString = gson.toJson(new ChatRequestBody(userId, messageId));
            // Unlike sendMessage, this emits without first checking whether the socket is
            // connected.
            socket.emit("message delivery", jsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendPlayInvite(PushNotificationData pushNotificationData) {

        try {
            // The whole PushNotificationData is serialized by Gson as it is, with no credentials
            // added.
            String jsonString = gson.toJson(pushNotificationData);
            socket.emit("play invite", jsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void sendDontWantToPlay(PushNotificationData pushNotificationData) {

        try {
            String jsonString = gson.toJson(pushNotificationData);
            socket.emit("dont want to play", jsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void sendDeleteMessage(String message, String chatId, int receiverId, int isTemporary) {

        try {
            // The arguments are wrapped in a DeleteMessage, the same type deleteMessageListener
            // parses from incoming events.
            String jsonString = gson.toJson(new DeleteMessage(message, chatId, receiverId, isTemporary));
            socket.emit("delete message", jsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isConnected() {
        // A null socket counts as not connected; isDisconnected() below is always the exact
        // negation of this.
        return socket != null && socket.connected();
    }

    public boolean isDisconnected() {
        return socket == null || !socket.connected();
    }

    public static ChatService getInstance() {
        return instance;
    }

    @Override
    public void onDestroy() {
        try
        {
            // disconnect() unregisters only while connected, so the off() below also clears
            // listeners on a socket that has already dropped, before it is closed.
            disconnect();
            if (socket != null) {
                socket.off();
                socket.close();
            }
            this.token = null;
            this.userId = 0;
            // Clearing the socket makes isConnected() false for any caller still holding this
            // instance; with userId at 0, the next join or send reloads the profile first.
            this.socket = null;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }



}
