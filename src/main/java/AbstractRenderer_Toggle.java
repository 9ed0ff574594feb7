/**
 * Renderer that turns toolkit feature 15 on in setupState and off in flushState and otherwise
 * changes no texture stages. submitTarget binds a texture and sets its mode. Two static widget
 * helpers are included: resolveParent finds a widget's parent, and sendWidgetSwap queues a packet
 * describing two widgets over the session connection.
 */
public class AbstractRenderer_Toggle extends AbstractRenderer {
   static int updateCount;
   static int closeCount;
   static int widgetLookupCount;
   static int flushCount;
   static IncomingPacket incomingPacket = new IncomingPacket(80, -2);
   static int idleCount = 0;
   static int resetCount;
   static int copyCount;
   static int submitCount;
   static int setupCount;
   static int readyCount;

   @Override
   final void setupState(boolean enabled, byte check) {
      // Only checks below -44 enable the feature and count the call.
      if (check < -44) {
         this.toolkit.setFeature(15, true);
         setupCount++;
      }

   }

   static final Widget resolveParent(Widget widget, int dummy) {
      ++widgetLookupCount;
      // A dynamic parent from the client takes priority; otherwise the widget's own parentWidget
      // is used.
      Widget parent = client.getDynamicParent(widget);
      if(parent == null) {
         parent = widget.parentWidget;
      }

      if(dummy != 0) {
         resolveParent((Widget)null, -87);
      }

      return parent;
   }

   @Override
   final void updateState(byte check, int texture, int flags) {
      // A check other than 90 turns feature 15 on through setupState.
      if (check != 90) {
         this.setupState(false, (byte)-87);
      }

      ++updateCount;
   }

   static final void sendWidgetSwap(Widget widget, Widget target, int dummy) {
      ++copyCount;
      ++DiskCache.actionCount;
      if(dummy != 80) {
         resolveParent((Widget)null, -105);
      }

      // The write order and byte encodings form the packet layout: target id, target item, widget
      // item, target slot, widget slot, widget id. Reordering them changes what the receiver
      // decodes.
      OutgoingPacketNode packet = IndexCounts.createPacket(Animable_Graphic.swapPacketType, 111, SessionHandler.connection.isaacCipher);
      packet.packetBuffer.writeIntME(target.id, 100);
      packet.packetBuffer.writeShortA(target.itemId);
      packet.packetBuffer.writeShortLE(65, widget.itemId);
      packet.packetBuffer.writeLEShortA(8, target.slot);
      packet.packetBuffer.writeShortLE(-3, widget.slot);
      packet.packetBuffer.writeIntME(widget.id, 100);
      SessionHandler.connection.queuePacket(packet, 127);
   }

   AbstractRenderer_Toggle(GLXToolkit toolkit) {
      super(toolkit);
   }

   @Override
   final void resetState(byte check, boolean enabled) {
      if (check >= 82) {
         ++resetCount;
      }

   }

   public static void clearPacket(int check) {
      incomingPacket = null;
      // closeCount is set to 68 unless the check is -31106.
      if(check != -31106) {
         closeCount = 68;
      }

   }

   @Override
   final boolean isReady(byte check) {
      // Every check returns true; only 120 is counted.
      if (check != 120) {
         return true;
      } else {
         ++readyCount;
         return true;
      }
   }

   @Override
   final void flushState(int check) {
      this.toolkit.setFeature(15, false);
      ++flushCount;
      // Checks other than -2 also drop the static incomingPacket.
      if(check != -2) {
         clearPacket(-88);
      }

   }

   @Override
   final void submitTarget(int mode, byte check, TextureInterface target) {
      this.toolkit.setTexture(target, (byte)-19);
      ++submitCount;
      int dummy = -67 % ((check - 18) / 60);
      this.toolkit.setTextureMode(mode, (byte)90);
   }
}
