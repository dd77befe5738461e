// Stand-in for Google Play services' com.google.android.gms.games.PlayersClient (sign-in service's games):
// the signed-in account's player has the account's id and display name.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        return new Task<Player>(new Player(account.getId(), account.getDisplayName()), null);
    }
}
