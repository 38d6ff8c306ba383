/*
 * Checks AppActivity's Firestore queries over userdata: world and country rankings, friend
 * suggestions, friend data reads, and the messages under each player's document. Players are added
 * directly, the signed-in identity comes from loginWithCurrentToken, and results are read from the
 * game's calls or back from Firestore. Ranking tests clear the collection first because they read
 * every player. Other tests keep their players apart with distinct fbid prefixes.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingAndMessagesTest extends GameTest {

    private static void addPlayer(String fbid, String name, String country, int rankPoint, Object... values) {
        Map<String, Object> player = new HashMap<>();
        player.put("uid", "uid-" + fbid);
        player.put("fbid", fbid);
        player.put("displayName", name);
        player.put("country", country);
        player.put("rankPoint", rankPoint);
        for (int i = 0; i < values.length; i++) {
            player.put("I" + i, values[i]);
        }
        userdata().add(player);
    }

    private static CollectionReference messagesOf(String fbid) {
        // Messages live in a messages subcollection of the recipient's document, found by fbid.
        return userdata().document(playerDocument(fbid).getId()).collection("messages");
    }

    /** Each message as "fbid msgType displayName rankPoint I0". */
    private static List<String> messageList(String fbid) {
        List<String> messages = new ArrayList<>();
        for (QueryDocumentSnapshot m : messagesOf(fbid).get().getResult()) {
            messages.add(m.get("fbid") + " " + m.get("msgType") + " " + m.get("displayName") + " "
                    + m.get("rankPoint") + " " + m.get("I0"));
        }
        // Sorted because documents come back in any order.
        messages.sort(null);
        return messages;
    }

    /** Ann (kr, 300), Bob (us, 500) and Cid (kr, 100, whose I0 is not a number), their fbids prefix + 1, 2, 3. */
    private static void addRankedPlayers(String prefix) {
        addPlayer(prefix + "1", "Ann", "kr", 300, 1, 2, 3, 4, 5, 6);
        addPlayer(prefix + "2", "Bob", "us", 500, 6, 5, 4, 3, 2, 1);
        addPlayer(prefix + "3", "Cid", "kr", 100, "x", 1, 2, 3, 4, 5);
    }

    /** The calls after the first n, without the index that each row starts with (documents come in any order). */
    private static List<String> rowsAfter(int n) {
        List<String> rows = new ArrayList<>();
        for (String call : callsAfter(n)) {
            // Drops the first number after a Set call name, so "SetFriendInfo 2 4000000 ..."
            // becomes "SetFriendInfo 4000000 ..."; other calls pass unchanged.
            rows.add(call.replaceFirst("^(Set\\w+) \\d+ ", "$1 "));
        }
        return rows;
    }

    @Test
    public void worldRankingListsEveryPlayerHighestFirst() {
        clearUserdata();
        startActivity();
        addRankedPlayers("300");
        addPlayer("3004", "Dee", null, 200, 1, 2, 3, 4, 5, 6);
        int before = calls().size();

        AppActivity.getGlobalRankFromDB();

        // Rows hold index, rankPoint, country, fbid, name and I0 to I5, highest points first. A
        // missing country prints empty, and both the player without a country and the one with a
        // non-numeric I0 get six zeros. The last call holds 10 and the row count.
        assertEquals(Arrays.asList(
                "SetRankInfoWorld 0 500 us 3002 Bob 6 5 4 3 2 1",
                "SetRankInfoWorld 1 300 kr 3001 Ann 1 2 3 4 5 6",
                "SetRankInfoWorld 2 200  3004 Dee 0 0 0 0 0 0",
                "SetRankInfoWorld 3 100 kr 3003 Cid 0 0 0 0 0 0",
                "RankResultWorld 10 4"), callsAfter(before));
    }

    @Test
    public void countryRankingListsThatCountrysPlayersOnly() {
        clearUserdata();
        startActivity();
        addRankedPlayers("310");
        addPlayer("3104", null, "kr", 200, 1, 2, 3, 4, 5, 6);
        int before = calls().size();

        AppActivity.getCountryRankFromDB("kr");

        // Only kr players appear; a missing name prints empty with six zeros, but a non-numeric I0
        // zeroes only that value.
        assertEquals(Arrays.asList(
                "SetRankInfoCountry 0 300 kr 3101 Ann 1 2 3 4 5 6",
                "SetRankInfoCountry 1 200 kr 3104  0 0 0 0 0 0",
                "SetRankInfoCountry 2 100 kr 3103 Cid 0 1 2 3 4 5",
                "RankResultCountry 1 3"), callsAfter(before));
    }

    @Test
    public void friendSuggestionsAreOtherPlayersWithinTwoMillionPoints() {
        clearUserdata();
        startActivity();
        loginWithCurrentToken("3200", "Me");
        AppActivity.FBSave_String("Clear", "");
        // Clear, this value and Send store the signed-in player's own rankPoint of 5,000,000.
        AppActivity.FBSave_Int("rankPoint", 5000000);
        AppActivity.FBSave_String("Send", "");
        addPlayer("3201", "Ann", "kr", 3000001, 1, 1, 1, 1, 1, 1);
        addPlayer("3202", "Bob", "kr", 3000000);
        addPlayer("3203", "Cid", "us", 7000000);
        addPlayer("3204", "Dee", "us", 6999999, 2, 2, 2, 2, 2, 2);
        addPlayer("3205", null, "kr", 4000000);
        int before = calls().size();

        // Only points strictly within 2,000,000 of 5,000,000 count: 3,000,001 and 6,999,999 are
        // in, while 3,000,000, 7,000,000 and the caller's own document are out. The list call
        // comes last with the count 3.
        AppActivity.getFriendSuggestFromDB("3200", 5000000);

        List<String> rows = rowsAfter(before);
        assertEquals(4, rows.size());
        assertTrue(rows.containsAll(Arrays.asList("SetFriendInfo 3000001 Ann 3201 1 1 1 1 1 1",
                "SetFriendInfo 6999999 Dee 3204 2 2 2 2 2 2", "SetFriendInfo 4000000  3205 0 0 0 0 0 0")));
        assertEquals("FriendList 10 3", rows.get(3));
    }

    @Test
    public void friendGameDataIsReadForEachFriend() {
        startActivity();
        addPlayer("3301", "Ann", "kr", 10);
        addPlayer("3302", "Bob", "us", 20);

        // Each friend is read by fbid and logged under AppActivity.TAG, one line per friend, in
        // the order given.
        AppActivity.fbaseReadFriendGameData(Arrays.asList("3301", "3302"));

        List<String> log = logs(AppActivity.TAG);
        assertTrue(log.get(log.size() - 2).endsWith(":Ann 페북id:3301"));
        assertTrue(log.get(log.size() - 1).endsWith(":Bob 페북id:3302"));
    }

    @Test
    public void heartsAndRequestsReachTheFriendOnceEachAndAtMostTen() {
        startActivity();
        loginWithCurrentToken("3402", "Bob");
        // The last login decides the sender: 3401 sends, and 3402's document exists from its own
        // login.
        loginWithCurrentToken("3401", "Ann");

        AppActivity.fbaseMsgSendHeart("3402", 1, 2, 3, 4, 5, 6, 700);
        // A second heart to the same friend adds nothing. A request arrives as msgType 2 beside
        // the heart's 1, each with the sender's name, rankPoint and I0.
        AppActivity.fbaseMsgSendHeart("3402", 1, 2, 3, 4, 5, 6, 700);
        AppActivity.fbaseMsgSendRequest("3402", 9, 2, 3, 4, 5, 6, 700);
        assertEquals(Arrays.asList("3401 1 Ann 700 1", "3401 2 Ann 700 9"), messageList("3402"));

        for (int i = 0; i < 8; i++) {
            Map<String, Object> other = new HashMap<>();
            other.put("fbid", "3401");
            other.put("msgType", 10 + i);
            messagesOf("3402").add(other);
        }
        // Eight more messages bring the friend to ten, so the reply is not added and the count
        // stays 10.
        AppActivity.fbaseMsgReplyRequest("3402", 1, 2, 3, 4, 5, 6, 700);
        assertEquals(10, messagesOf("3402").get().getResult().size());
    }

    @Test
    public void aReplyAnswersTheRequestAndRemoveDeletesAMessage() {
        startActivity();
        loginWithCurrentToken("3502", "Bob");
        loginWithCurrentToken("3501", "Ann");
        AppActivity.fbaseMsgSendRequest("3502", 1, 2, 3, 4, 5, 6, 700);
        AppActivity.fbaseMsgSendHeart("3502", 1, 2, 3, 4, 5, 6, 700);

        loginWithCurrentToken("3502", "Bob");
        // Signed in as the recipient, the reply writes a msgType 3 message to the requester. It
        // also removes the request from the replier's own messages, leaving only the heart.
        AppActivity.fbaseMsgReplyRequest("3501", 4, 2, 3, 4, 5, 6, 900);
        assertEquals(Arrays.asList("3502 3 Bob 900 4"), messageList("3501"));
        assertEquals(Arrays.asList("3501 1 Ann 700 1"), messageList("3502"));

        // Remove takes the sender's fbid and the msgType and deletes that message from the
        // signed-in player's messages.
        AppActivity.fbaseMsgRemove("3501", 1);
        assertEquals(0, messagesOf("3502").get().getResult().size());
    }

    @Test
    public void theGameReadsTheSignedInPlayersMessages() {
        startActivity();
        int before = calls().size();
        AppActivity.fbaseMsgGetTotal();
        AppActivity.fbaseMsgGetList();
        // Signed out, both queries report 10 and a count of 0.
        assertEquals(Arrays.asList("MessageTotalResult 10 0", "MessageListResult 10 0"), callsAfter(before));

        loginWithCurrentToken("3602", "Bob");
        loginWithCurrentToken("3601", "Ann");
        AppActivity.fbaseMsgSendHeart("3602", 1, 2, 3, 4, 5, 6, 700);
        loginWithCurrentToken("3602", "Bob");
        before = calls().size();
        AppActivity.fbaseMsgGetTotal();
        AppActivity.fbaseMsgGetList();

        // A list row gives index, rankPoint, msgType, sender fbid, name and I0 to I5.
        assertEquals(Arrays.asList("MessageTotalResult 10 1", "SetMessgeList 0 700 1 3601 Ann 1 2 3 4 5 6",
                "MessageListResult 10 1"), callsAfter(before));
    }
}
