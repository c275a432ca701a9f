/*
 * Receives game-socket events for GameActivity and turns them into writes on the activity's shared
 * fields and into UI calls; the listener keeps no state of its own besides the activity reference.
 * Drawing events (paintings, shapes, undo/redo) reach guessView only when matchMode is 0. Chat
 * text and stickers go to the draw views when matchMode is 1 and to the guess views when it is 0.
 * Connection events set enemyIsOnline, connectionAlive, isReconnected and reconnecting, which
 * handleDisconnectState and endIfNotReconnected read later. onTimeout and onSkip store tasks in
 * disconnectTimeoutTask and connectionLostTask, and handleReconnected passes any stored task on to
 * access$7800.
 */
package ir.talbetro.boom.ui.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.GameChatModel;
import ir.talbetro.boom.model.painting.Painting;
import ir.talbetro.boom.model.websocket.CancelGame;
import ir.talbetro.boom.model.websocket.GameEventFlag;
import ir.talbetro.boom.model.websocket.RightAnswer;
import ir.talbetro.boom.model.websocket.UserAlive;
import ir.talbetro.boom.model.websocket.UserShapeDrawing;
import ir.talbetro.boom.model.websocket.UserUndoRedo;
import ir.talbetro.boom.service.gamesocket.GameSocketService;

import java.util.List;

import unnamed.AppLogger;
import unnamed.AvatarLoader;
import unnamed.DialogFactory;
import unnamed.GameActivityFortyFourBRunnable;
import unnamed.GameActivityFortyFourCRunnable;
import unnamed.GameActivityFortyFourRunnable;
import unnamed.GameListenerAdapter;
import unnamed.ToastUtil;

public class GameActivity$44 extends GameListenerAdapter {
   /**
    * Every handler reads and writes this activity's fields directly, so flags set by one event are
    * what later events and the stored tasks see.
    */
   final GameActivity activity;

   GameActivity$44(GameActivity activity) {
      this.activity = activity;
   }

   /**
    * Private, so it is reached only through the static runResumeGameplay.
    */
   private void resumeGameplay() {
      this.activity.resumeGame();
   }

   /**
    * Decides whose connection is treated as lost. If the enemy is offline and no reconnect has
    * happened, it is our own connection. Otherwise, if connectionAlive is false, it is the
    * enemy's. If neither holds, nothing happens. For example, enemyIsOnline=false,
    * isReconnected=true and connectionAlive=false leads to handleEnemyConnectionLost.
    */
   private void handleDisconnectState() {
      if(!this.activity.enemyIsOnline && !this.activity.isReconnected) {
         this.activity.handleOwnConnectionLost();
      } else if(!this.activity.connectionAlive) {
         this.activity.handleEnemyConnectionLost();
      }

   }

   /**
    * Shared by onRoundStart and onResume. Setting isReconnected here makes a later
    * endIfNotReconnected do nothing.
    */
   public void handleReconnected() {
      AppLogger.log("onReconnected()");
      this.activity.reconnecting = false;
      this.activity.isReconnected = true;
      AppLogger.log(this.activity.tag, "isReconnected : " + this.activity.isReconnected);
      // Both task fields stay null until onSkip or onTimeout has stored a task, hence the null
      // checks.
      if(this.activity.connectionLostTask != null) {
         GameActivity.access$7800(this.activity, this.activity.connectionLostTask);
      }

      if(this.activity.disconnectTimeoutTask != null) {
         GameActivity.access$7800(this.activity, this.activity.disconnectTimeoutTask);
      }

      // Outside a running round only the flags and pending tasks are handled. Inside one, play
      // resumes and the remaining draw time is reported together with roundIndex.
      if(this.activity.roundRunning) {
         this.activity.onConnectionRestored();
         this.activity.resumeGame();
         this.activity.enemyIsOnline = true;
         this.activity.connectionAlive = true;
         GameSocketService.getInstance().sendUserAlive(this.activity.drawCountdown.getRemaining(), this.activity.roundIndex);
      }

   }

   /**
    * Static entry points that reach the private handlers from outside this class.
    */
   public static void runEndIfNotReconnected(GameActivity$44 listener) {
      listener.endIfNotReconnected();
   }

   public static void runResumeGameplay(GameActivity$44 listener) {
      listener.resumeGameplay();
   }

   public static void runDisconnectState(GameActivity$44 listener) {
      listener.handleDisconnectState();
   }

   /**
    * Acts only if no reconnect has set isReconnected since the disconnection was recorded.
    */
   private void endIfNotReconnected() {
      if(!this.activity.isReconnected) {
         this.activity.handleOwnConnectionLost();
      }

   }

   @Override
   public void showPainting(Painting painting, int canvasWidth, int canvasHeight) {
      // The two nested checks together act only for matchMode 0; mode 1 and any other value drop
      // the painting.
      if(this.activity.matchMode != 1) {
         if(this.activity.matchMode == 0) {
            AppLogger.log(this.activity.tag, "on user draw");
            this.activity.guessView.enqueue(painting);
            this.activity.animatePanelOut();
         }
      }

   }

   @Override
   public void onUserUndoRedo(UserUndoRedo undoRedo) {
      // Undo and redo steps go into the same guessView queue as strokes and shapes, so the order
      // in which they arrive is the order they are queued.
      if(this.activity.matchMode == 0) {
         this.activity.guessView.enqueue(undoRedo);
      }

   }

   @Override
   public void onUserShapeDrawing(UserShapeDrawing drawing) {
      if(this.activity.matchMode != 1) {
         if(this.activity.matchMode == 0) {
            AppLogger.log(this.activity.tag, "on user drawing shape");
            this.activity.guessView.enqueue(drawing);
         }
      }

   }

   @Override
   public void onGameEventFlag(GameEventFlag flag) {
      AppLogger.log(this.activity.tag, "onGameFlagRecieved: " + flag.toString());
      // startRound and waitedTooLong each set their own flag; every other flag is only logged.
      switch(flag) {
      case startRound:
         this.activity.enemyReady = true;
         return;
      case waitedTooLong:
         this.activity.waitedTooLong = true;
         return;
      default:
      }
   }

   @Override
   public void onLeave() {
      // Shows the enemyReportMyDrawing message as a toast; no game state changes.
      AppLogger.log(this.activity.tag, "enemy report my drawing");
      ToastUtil.showMessageWithColor(this.activity, this.activity.getString(R.string.enemyReportMyDrawing), 1);
   }

   @Override
   public void onScoreUpdated(int roundIndex) {
      AppLogger.log(this.activity.tag, "onEndRoundReceived. roundIndex:" + roundIndex + " matchMode: " + this.activity.matchMode);
      // Only round index 1 sets firstRoundEnded; any other index is only logged.
      if(roundIndex == 1) {
         this.activity.firstRoundEnded = true;
      }

   }

   @Override
   public void onRightAnswer(RightAnswer answer) {
      AppLogger.log(this.activity.tag, "enemy guess the word !!");
      this.activity.enemyGuessedWord = true;
      this.activity.enemyGuessTime = answer.getGuessTime();
      this.activity.enemyAnswered = true;
   }

   @Override
   public void onUserJoined(String endCause, int enemyUserId, String targetPage) {
      AppLogger.log(this.activity.tag, " End Game");
      AppLogger.log(this.activity.tag, "enemy user id  is " + enemyUserId);
      AppLogger.log(this.activity.tag, "end game target page" + targetPage);
      // The event applies when targetPage is "currentPage" or equals currentRoomId; anything else
      // only logs at the end of the method.
      if(targetPage.equals("currentPage") || targetPage.equals(this.activity.currentRoomId)) {
         // A user id of -1 applies to any enemy. Any other id must match the current enemy, and
         // with no enemy known the event is dropped.
         if(enemyUserId != -1) {
            if(this.activity.enemy == null) {
               return;
            }

            if(enemyUserId != this.activity.enemy.id.intValue()) {
               return;
            }
         }

         // The back-button cause means the enemy left. The alive-check timeout cause means our own
         // connection was lost. Any other cause counts as the enemy's connection being lost. All
         // three then pause the websocket.
         if(endCause.equals(CancelGame.EndCause.userBackButton.toString())) {
            this.activity.endedByBackButton = true;
            this.activity.handleEnemyLeftGame();
         } else if(endCause.equals(CancelGame.EndCause.aliveCheckTimeOutUserCause.toString())) {
            this.activity.handleOwnConnectionLost();
            AppLogger.log("onDisconnect", "1974 , called");
         } else {
            this.activity.handleEnemyConnectionLost();
         }

         this.activity.pauseWebSocket();
         return;
      }

      AppLogger.log(this.activity.tag, "end game come from another page");
   }

   @Override
   public void onRoundStart() {
      AppLogger.log("onUser Reconnected");
      this.handleReconnected();
   }

   /**
    * Resolves a chat key into displayable text and shows it in the view set that matches
    * matchMode.
    */
   @Override
   public void onTopicChanged(String chatKey) {
      String message;
      try {
         // numeric keys are indexes into the predefined chat list
         int chatIndex = Integer.parseInt(chatKey);
         // The list is built from the gameChatList resource on first use and cached on the
         // activity for later keys.
         if(this.activity.chatMessages == null) {
            String[] chatTexts = this.activity.getResources().getStringArray(R.array.gameChatList);
            this.activity.chatMessages = GameChatModel.createGameChatLis(chatTexts);
         }

         // An index outside the list lands here and leaves an empty message, which the isEmpty
         // check below then drops.
         try {
            message = ((GameChatModel)this.activity.chatMessages.get(chatIndex)).getMessage();
         } catch (Exception e) {
            e.printStackTrace();
            message = "";
         }
      } catch (NumberFormatException e) {
         e.printStackTrace();
         message = chatKey;
      }

      // Empty or null text is never shown. Modes other than 0 and 1 show nothing.
      if(!TextUtils.isEmpty(message)) {
         if(this.activity.matchMode == 1) {
            GameActivity.access$8100(this.activity, message, this.activity.drawReceivedChatText, this.activity.drawChatContainer, false);
         } else if(this.activity.matchMode == 0) {
            GameActivity.access$8100(this.activity, message, this.activity.guessReceivedChatText, this.activity.guessChatContainer, false);
            return;
         }
      }

   }

   @Override
   public void onWordHint(String imageUrl) {
      // TextUtils.isEmpty also treats null as empty, so a missing URL is ignored. The image is
      // loaded into the mode's sticker view before its container goes to access$7500.
      if(!TextUtils.isEmpty(imageUrl)) {
         if(this.activity.matchMode == 1) {
            AvatarLoader.loadImage(this.activity, this.activity.drawReceivedSticker, imageUrl);
            GameActivity.access$7500(this.activity, this.activity.drawStickerContainer, false);
         } else if(this.activity.matchMode == 0) {
            AvatarLoader.loadImage(this.activity, this.activity.guessReceivedSticker, imageUrl);
            GameActivity.access$7500(this.activity, this.activity.guessStickerContainer, false);
            return;
         }
      }

   }

   @Override
   public void onUserStateChanged(String text, int position, boolean isAdded, boolean usedHelp) {
      // enemyUsedHelp latches, so the help toast appears at most once however many events report
      // help. A failure to show it is only printed.
      if(usedHelp && !this.activity.enemyUsedHelp) {
         this.activity.enemyUsedHelp = true;

         try {
            ToastUtil.showMessageWithColor(this.activity, this.activity.getString(R.string.enemyUseHelp), 1);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // positions are counted from the right end of the row
      int index = this.activity.guesserCharContainer.getChildCount() - 1 - position;
      if(index < this.activity.guesserCharContainer.getChildCount() && index >= 0) {
         // While the bottom banner is not shown, the row is scrolled to its right end (66 is
         // View.FOCUS_RIGHT) and guesserContainer bounces in first.
         if(!this.activity.bottomBannerShown) {
            this.activity.enemyGuessedCharsScrollView.fullScroll(66);
            this.activity.enemyGuessedCharsScrollView.scrollTo(this.activity.enemyGuessedCharsScrollView.getWidth(), 0);
            YoYo.with(Techniques.BounceInUp).withListener(new GameActivity$44$1(this)).duration(500L).playOn(this.activity.guesserContainer);
         }

         // An added letter bounces in, and a removed one fades out. The listener gets the child
         // index, and for additions the text, so it can act when the animation ends.
         if(isAdded) {
            YoYo.with(Techniques.BounceIn).withListener(new GameActivity$44$2(this, index, text)).duration(500L).playOn(this.activity.guesserCharContainer.getChildAt(index));
         } else {
            YoYo.with(Techniques.FadeOut).withListener(new GameActivity$44$3(this, index)).duration(500L).playOn(this.activity.guesserCharContainer.getChildAt(index));
         }

         // access$17000 receives the raw position, not the mapped child index.
         GameActivity.access$17000(this.activity, position);
      }

   }

   @Override
   public void onUsersOrderChanged(List<Integer> positions) {
      int childCount = this.activity.guesserCharContainer.getChildCount();

      for(int i = 0; i < childCount; ++i) {
         if(positions.contains(childCount - 1 - i)) {
            this.activity.guesserCharContainer.getChildAt(i).setAlpha(1.0F);
            ((TextView)this.activity.guesserCharContainer.getChildAt(i)).setText("");
            this.activity.guesserCharContainer.getChildAt(i).setBackgroundResource(R.drawable.guesser_char_container);
         }
      }

   }

   @Override
   public void onResume() {
      // A ping arriving while either connection flag is down is treated as a reconnection before
      // the ready state is set.
      if(!this.activity.connectionAlive || !this.activity.enemyIsOnline) {
         AppLogger.log("onPingReceived");
         this.handleReconnected();
      }

      // Every ping marks the enemy ready, whether or not it followed a reconnection.
      this.activity.enemyReady = true;
      AppLogger.log(this.activity.tag, "ping received , enemy is ready . . . ");
      if(this.activity.connectionDialog != null) {
         GameActivity.access$7700(this.activity, this.activity.connectionDialog);
      }

      this.activity.slideOutHelpBanner();
   }

   @Override
   public void onUndo() {
      this.activity.pauseWebSocket();
      GameActivity.access$7700(this.activity, this.activity.connectionDialog);

      try {
         this.activity.connectionDialog = DialogFactory.createDefaultDialog(this.activity.f(), Integer.valueOf(R.string.illegal_login), Integer.valueOf(R.string.user_account_is_duplicated), Integer.valueOf(R.string.ok), null, false, false, new GameActivity$44$4(this));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onUserAliveChanged(UserAlive alive, boolean needsSync) {
      // Reports for another round are ignored entirely.
      if(alive.getRoundIndex() == this.activity.roundIndex) {
         // In draw mode the local countdown takes the reported remaining time only when
         // access$8300 accepts that value.
         if(this.activity.matchMode == 1 && GameActivity.access$8300(this.activity, alive.getRemainingTime())) {
            this.activity.drawCountdown.setRemaining(alive.getRemainingTime());
         }

         if(needsSync) {
            try {
               GameActivity.access$18300(this.activity, true);
               this.activity.slideOutHelpBanner();
               // The syncing dialog is stored in connectionDialog so that onReconnect can pass it
               // to access$7700 once sync completes.
               this.activity.connectionDialog = DialogFactory.createBasicDialog(this.activity.f(), Integer.valueOf(R.string.syncing));
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

   }

   @Override
   public void onReconnect() {
      // Resumes play, passes the syncing dialog to access$7700, then confirms with a toast.
      this.activity.resumeGame();
      GameActivity.access$7700(this.activity, this.activity.connectionDialog);
      ToastUtil.showResource(this.activity, R.string.synced);
   }

   @Override
   public void onDrawingEnabledChanged(boolean isFirstConnection) {
      this.activity.reconnecting = false;
      AppLogger.log("onConnected");
      // On the first connection nothing is resumed. Every connection, first or not, sends a rejoin
      // request.
      if(!isFirstConnection) {
         this.activity.slideOutHelpBanner();
         this.activity.resumeGame();
      }

      GameSocketService.getInstance().sendRejoinRequest();
   }

   @Override
   public void onTimeout() {
      AppLogger.log("onDisconnected()");
      this.activity.disconnected = true;
      this.activity.enemyIsOnline = false;
      this.activity.isReconnected = false;
      AppLogger.log(this.activity.tag, "isReconnected : " + this.activity.isReconnected);
      GameActivity.access$18300(this.activity, false);
      GameActivity.access$7700(this.activity, this.activity.connectionDialog);
      this.activity.onWeakInternet();
      // The task is kept in disconnectTimeoutTask so handleReconnected can hand it to access$7800.
      // It is passed to access$7900 with 50000.
      this.activity.disconnectTimeoutTask = GameActivityFortyFourRunnable.lambdaFactory$(this);
      GameActivity.access$7900(this.activity, this.activity.disconnectTimeoutTask, 50000L);
   }

   @Override
   public void onSkip() {
      AppLogger.log("onConnectionLost()");
      if(this.activity.roundRunning) {
         this.activity.onPlayersConnectionLost();
         GameActivity.access$18300(this.activity, false);
         this.activity.enemyIsOnline = false;
         this.activity.connectionAlive = false;
         // One task goes to the UI thread right away. A second is stored in connectionLostTask,
         // which handleReconnected later hands to access$7800, and is passed to access$7900 with
         // 50000.
         this.activity.runOnUiThread(GameActivityFortyFourBRunnable.lambdaFactory$(this));
         this.activity.connectionLostTask = GameActivityFortyFourCRunnable.lambdaFactory$(this);
         GameActivity.access$7900(this.activity, this.activity.connectionLostTask, 50000L);
      }

   }
}
