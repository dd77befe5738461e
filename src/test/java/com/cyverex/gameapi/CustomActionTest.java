/*
 * Robolectric tests of the game's role and progress calls and of call 35's customAction types. The
 * first test logs a guest in and sends role data through calls 31 and 32 and action types 105 and
 * 106. It then checks the Adjust events and, in order, the events logged for the analytics plugin.
 * The second test checks what each action type answers and which clipboard entry, screen or share
 * intent it leaves behind. Every action goes through the action helper.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.garnetix.ui.web.DeletedAccountAgreementActivity;
import com.peltetra.framework.UserMovgaall;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** F4: the game's role and progress events reach the analytics plugin, its level analytics Adjust; customAction's types. */
@RunWith(RobolectricTestRunner.class)
public class CustomActionTest {
    /**
     * These role fields are shared by both tests; the first test reuses them for call 32 with
     * userlv raised to 6 and the level fields added.
     */
    static final String ROLE = "{\"pid\":\"p1\",\"gameid\":\"role1\",\"username\":\"Hero\",\"userlv\":\"5\","
            + "\"zoneid\":\"s1\",\"zonename\":\"One\",\"isnew\":\"0\",\"viplv\":\"2\",\"gold\":\"100\"}";

    @Test
    public void loginLevelTutorialHeartbeatAndCustomEventsAreTracked() {
        GameSide game = GameSide.start();
        game.loginAsGuest();
        game.call(31, ROLE);
        // The list is cleared here, so only the Adjust events sent from here on are compared.
        Adjust.trackedEvents.clear();
        String levels = "\"buildLv\":\"4\",\"chapterLv\":\"3\",\"hasTeam\":\"1\",\"fighting\":\"900\",\"isVip\":\"0\"";
        game.call(32, ROLE.replace("\"userlv\":\"5\"", "\"userlv\":\"6\"," + levels));
        action(game, "\"type\":\"105\",\"userLv\":\"6\"," + levels);
        action(game, "\"type\":\"106\",\"userLv\":\"6\"," + levels);
        // By the values, the partner parameters come from the level fields: chapterLv 3 as
        // achieved_level, buildLv 4 as command_level, fighting 900 as power, hasTeam 1 as
        // legion_state, isVip 0 as isPaid, userlv 6 as user_level.
        String values = " {achieved_level=3, command_level=4, isPaid=0, legion_state=1, power=900, user_level=6}";
        // The three events carry the same parameters. TreeMap sorts them by key, so the string
        // comparison does not depend on map order.
        assertEquals(Arrays.asList("ul1v9x" + values, "cl8e1x" + values, "al8y2x" + values), Adjust.trackedEvents.stream()
                .map(event -> event.eventToken + " " + new TreeMap<>(event.partnerParameters)).collect(Collectors.toList()));
        game.call(33, "");
        game.call(35, "{\"parms\":{\"type\":\"3\",\"flag\":\"99\",\"appid\":\"a1\"}}");
        game.call(35, "{\"parms\":{\"type\":\"3\",\"flag\":\"98\",\"appid\":\"a1\",\"step\":\"4\"}}");
        game.call(34, "{\"name\":\"boss_won\",\"value\":\"{\\\"boss\\\":3}\"}");
        List<String> events = GameSide.events();
        // events() returns everything logged since start cleared the log. Index 0 is left
        // unchecked; indices 1 to 6 must be completed_login, user_update, completed_tutorial,
        // heartbeat, tutorial_step and custom, in that order.
        assertEquals(7, events.size());
        assertTrue(events.get(1), events.get(1).startsWith("completed_login") && events.get(1).contains("channel=garnetix")
                && events.get(1).contains("game_user_id=role1"));
        assertTrue(events.get(2), events.get(2).startsWith("user_update") && events.get(2).contains("level=6"));
        assertEquals("completed_tutorial {}", events.get(3));
        assertTrue(events.get(4), events.get(4).startsWith("heartbeat") && events.get(4).contains("server_id=s1"));
        assertTrue(events.get(5), events.get(5).startsWith("tutorial_step") && events.get(5).contains("num_items=4"));
        assertTrue(events.get(6), events.get(6).startsWith("custom") && events.get(6).contains("custom_event_name=boss_won"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void eachTypeGoesToItsPluginFunction() {
        GameSide game = GameSide.start();
        game.loginAsGuest();
        action(game, "\"type\":\"1\""); // answers the value it had, and asks the server for the user's
        // The looper runs until the currency from the server has arrived; only the second type 1
        // answers it.
        assertTrue(GameSide.waitFor(() -> "EUR".equals(UserMovgaall.getCurrency())));
        assertEquals("EUR_DE", action(game, "\"type\":\"1\""));
        assertEquals("false", action(game, "\"type\":\"101\""));
        assertEquals("1", action(game, "\"type\":\"callbacGarnetixShowDeleteUser\""));
        // Without a deep link in the launch intent, getDeepServerID answers an empty string, as
        // does call 35 with no parms.
        assertEquals("", action(game, "\"type\":\"getDeepServerID\""));
        assertEquals("", game.call(35, "{}"));

        assertEquals("1", action(game, "\"type\":\"copyToClipboard\",\"text\":\"GIFT-42\""));
        GameSide.waitFor(() -> true);
        ClipboardManager clipboard = (ClipboardManager) game.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // deleteUser opens the account-deletion agreement screen.
        action(game, "\"type\":\"deleteUser\"");
        assertEquals(DeletedAccountAgreementActivity.class.getName(),
                shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());

        game.call(31, ROLE);
        action(game, "\"type\":\"garnetixShareUrl\",\"title\":\"t\",\"content\":\"Join me\",\"imageUrl\":\"u\"");
        Intent chooser = shadowOf(game.activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The chooser wraps a send intent whose text is the content followed by an Adjust link.
        assertTrue(text, text.startsWith("Join me https://app.adjust.com/"));
    }

    /**
     * Wraps the given fields in a parms object for call 35 and returns the answer that the call
     * gives straight back.
     */
    private static String action(GameSide game, String parms) {
        return game.call(35, "{\"parms\":{" + parms + "}}");
    }
}
