// Stand-in for the Facebook SDK's com.facebook.share.widget.GameRequestDialog (sign-in service's game
// requests): opens the Facebook friend picker (action GAME_REQUEST_ACTION, extras message and filters);
// its result extras request (the request id) and to (the chosen friends' ids) come back in Result. See
// FacebookDialogBase for the answers.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestDialog.Result> {
    public static final String GAME_REQUEST_ACTION = "com.facebook.GAME_REQUEST";

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    public GameRequestDialog(Activity activity) {
        super(activity, CallbackManager.GAME_REQUEST_CODE, GAME_REQUEST_ACTION);
    }

    public void show(GameRequestContent content) {
        open(new Intent().putExtra("message", content.getMessage()).putExtra("filters", String.valueOf(content.getFilters())));
    }

    Result result(Intent data) {
        ArrayList<String> to = data.getStringArrayListExtra("to");
        return new Result(data.getStringExtra("request"), to == null ? new ArrayList<String>() : to);
    }
}
