// Part of the stand-in game server (plain): what the main window's tabs and drawer ask for on
// opening. Each tab's requests are answered by its own area now (the Home tab's by HomeArea, the
// Discover tab's by CircleArea, the Messages tab's unread system messages and friends by
// FriendArea); nothing is left here.
package standin;

public class MainArea {
    public MainArea(GameServer server) {
    }
}
