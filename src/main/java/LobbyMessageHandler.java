/**
 * Holds one connection reference, taken from slot 1 of ConnectionHolder.connections when the class
 * initialises.
 */
public class LobbyMessageHandler {
   // Connection to the lobby server, taken over as the game connection on login (GLXVertexBuffer).
   static ServerConnection lobbyConnection = ConnectionHolder.connections[1];
}
