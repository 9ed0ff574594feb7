/**
 * Builds and queues the login packet, checks whether a scene object's map icon sprite is loaded,
 * and loads a font record from an archive. sendLogin writes an opcode, a placeholder short and key
 * material, then the account, session and machine fields. It hands the span after the keys to
 * xteaDecrypt, back-fills the length, queues the message and resets several login globals.
 */
public class LoginSender {

    protected LoginCallback callback;
    static int checkCount;
    static IncomingPacket loginPacket;
    static int checkOffset;
    static ServerEntry[] entries;
    static int sendCount;

    static {
        loginPacket = new IncomingPacket(42, 3);
        checkOffset = -50;
    }


    public static void clearPackets(byte b) {
        loginPacket = null;
        if(b < -6) {
            entries = null;
        }
    }

    /**
     * Returns true when the definition has no map icon or its sprite loader's spriteId is -1.
     * Otherwise it returns isSpriteReady(true), which only asks the fallback archive to load the
     * sprite's group.
     */
    static final boolean isModelReady(int i, SceneObject sceneObject) {
        checkCount++;
        // An i other than 7 also overwrites the shared checkOffset with 113.
        if(7 != i) {
            LoginSender.checkOffset = 113;
        }
        ObjectDefinition definition = PacketBuffer.objectDefinitionLoader.getObjectDefinition(sceneObject.getDefinitionKey((byte)-11), -93);
        // ~mapIconId == 0 means mapIconId is -1, which means no map icon and counts as ready.
        if( ~definition.mapIconId == 0 ) {
            return true;
        } else {
            // With the expected i of 7, i ^ 0xffffff92 evaluates to 0xffffff95, that is -107.
            SpriteLoader spriteLoader = CameraState.dualCache.getEntry(definition.mapIconId, i ^ 0xffffff92);
            if (spriteLoader.spriteId == -1) {
                return true;
            } else {
                return spriteLoader.isSpriteReady(true);
            }
        }

    }


    LoginSender() {}

    /**
     * Font metrics stored as file 0 of group in archive (IndexBuffer.loadSpriteCaches); null while
     * the file is missing. Any guard other than -107 also clears ArchiveCache's scratch table.
     */
    static final CameraReset2 decodeRecord(byte guard, int group, ArchiveCache2 archive) {
        // loadArchiveFile reads getFile(its third argument, its second): group, file 0.
        return ArchiveCache.loadArchiveFile(archive, 0, group, guard == -107);
    }

    static final void sendLogin(String username, boolean isRemember, int code, String authCode, int verifier) {
        sendCount++;
        // Several arguments are derived from verifier. With 19977 the packet id is 12370 + 19977 =
        // 32347, the writeKeys argument is 0 and the queuePacket argument is -19850 + 19977 = 127.
        OutgoingPacketNode message = LoginPackets.create(12370 + verifier);
        message.packetBuffer.writeByte(HashTable.loginType.opcode);
        message.packetBuffer.writeShort(0);
        // sizeOffset marks the byte just after the zero placeholder. The length back-filled at the
        // end is counted from here, so the placeholder must be written first.
        int sizeOffset = message.packetBuffer.position;
        message.packetBuffer.writeShort(659);
        int[] keys = KeyWriter.writeKeys(message, verifier  - 19977);
        // keysStart is taken after the key block, so the range given to xteaDecrypt begins at the
        // username and leaves the keys themselves untouched.
        int keysStart = message.packetBuffer.position;
        message.packetBuffer.writeString(username);
        message.packetBuffer.writeShort(ClientInfo.displayFlags);
        message.packetBuffer.writeString(authCode);
        message.packetBuffer.writeLong(SessionInfo.sessionId);
        message.packetBuffer.writeByte(LanguageSettings.collator);
        // A verifier other than 19977 also drops the static loginPacket.
        if(verifier != 19977) {
            loginPacket = null;
        }
        message.packetBuffer.writeByte(ServerConfig.activeGame.index);
        ServerConnection.writeMachineInfo(message.packetBuffer);
        String session = AuthState.sessionToken;

        // A presence byte of 1 means a session string follows and 0 means none, which lets the
        // reader tell whether to read the string.
        message.packetBuffer.writeByte(session == null ? 0 : 1);
        if (session != null)
            message.packetBuffer.writeString(session);
        message.packetBuffer.writeByte(code);

        message.packetBuffer.writeByte(isRemember ? 1 : 0);

        // Seven bytes are skipped without being written, and the new position becomes the end of
        // the range passed to xteaDecrypt.
        message.packetBuffer.position += 7;
        message.packetBuffer.xteaDecrypt(message.packetBuffer.position, keysStart, keys, 1);
        // The back-filled value is the byte count after the placeholder. For example, with
        // sizeOffset 3 and a final position of 131 it writes 128.
        message.packetBuffer.writeShortBackwards(-sizeOffset + message.packetBuffer.position);
        SessionHandler.connection.queuePacket(message, -19850 + verifier);
        SoundEffectQueue.defaultValue = 0;
        Usable.ticks = 0;
        Model.zeroCounter = 1;
        CacheLoader.statusCode = -3;
        // A code below 13 also marks the login as pending and resets the login screen.
        if(code < 13 ) {
            LoginFlags.pending = true;
            LoginScreen.reset(-118);
        }
    }

}
