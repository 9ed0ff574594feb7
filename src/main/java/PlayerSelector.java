/**
 * Applies the pending targeted action to a visible player chosen by name. When targeting is on and
 * the target flags allow players, it scans the on-screen player indices for a case-insensitive
 * name match, sends one action packet for the first match and routes toward that player, shows a
 * not-found message when nothing matches, and then ends targeting.
 */
public class PlayerSelector {
   static int flagCounter = 0;
   static int selectCalls;
   static int stage;
   
   static final void selectPlayerByName(String name, int guard) {
      ++selectCalls;
      // (targetFlags & 24) must be non-zero, so at least one of bits 8 and 16 has to be set.
      if(ThreadedStreamBuffer.targeting && ~(FileOnDisk.targetFlags & 24) != -1) {
         boolean found = false;
         int count = ScreenCounter.screenCount;
         int[] indices = ScreenList.screenIndicies;
         // Only a guard of -1 runs the search.
         if(guard == -1) {
            for(int index = 0; ~count < ~index; ++index) {
               Player player = PlayerStore.players[indices[index]];
               // A player matches when bit 8 is set, or when bit 16 is set and the player is the
               // local player.
               if(player.displayName != null && player.displayName.equalsIgnoreCase(name) && (Texture.localPlayer == player && ~(16 & FileOnDisk.targetFlags) != -1 || ~(8 & FileOnDisk.targetFlags) != -1)) {
                  ++Animable_Counters.playerActionCount;
                  OutgoingPacketNode packet = IndexCounts.createPacket(ProgressBarRenderer.outgoingPacket, 88, SessionHandler.connection.isaacCipher);
                  packet.packetBuffer.writeShortA(Node_Curve_State.lastCurveParam);
                  packet.packetBuffer.writeByteA(-32768, 0);
                  packet.packetBuffer.writeShortA(indices[index]);
                  packet.packetBuffer.writeShortA(TargetState.targetSlot);
                  packet.packetBuffer.writeIntMixed(Node_Render_Stats.unusedRenderCount, true);
                  SessionHandler.connection.queuePacket(packet, 116);
                  found = true;
                  ActorController_Router.routeTo(player.getSize((byte)70), 0, player.pathX[0], player.getSize((byte)70), (byte)-38, -2, player.pathY[0], 0, true);
                  break;
               }
            }

            if(!found) {
               MobileCachedNode.addMessage(4, 0, new StringBuilder(String.valueOf(LocalizedText.notFoundText.get(LanguageSettings.collator, 115))).append(name).toString());
            }

            // Targeting ends whether or not a player was found.
            if(ThreadedStreamBuffer.targeting) {
               ActorController_Targeting.endTargeting(2827);
            }

         }
      }
   }
}
