package com.cyverex.gameapi.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Optional part of the game's activity that sees its results and saved state before GameAPI does.
 */
public interface RActivityDelegate {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);
}
