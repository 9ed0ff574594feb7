/**
 * Holds packet-related statics: a quicksort that orders a long key array while moving a parallel
 * object array the same way, a builder that gathers every known incoming packet into one array,
 * and a reset of scene selection state. The sort calls itself on each side of the pivot and, when
 * the guard is not 1116, also resets scene state on every call. The packet array is rebuilt on
 * each call, and only when the key argument is below -82.
 */
public class PacketRegistry {
   static int resetCallCount;
   static int sortCallCount;
   static int packetTableCallCount;

   // Sorts keys ascending between low and high, moving objects in step.
   static final void quickSortParallel(int high, Object[] objects, int low, long[] keys, int guard) {
      // Because the same guard is passed to every recursive call, a wrong guard resets scene state
      // once for each call in the recursion, not just once.
      if(guard != 1116) {
         resetSceneState(-116);
      }

      sortCallCount++;
      if(low < high) {
         // The middle element becomes the pivot and is swapped into the high slot, with its object
         // moved alongside, so the scan below runs over low to high minus one.
         int mid = (low + high) / 2;
         int store = low;
         long pivot = keys[mid];
         keys[mid] = keys[high];
         keys[high] = pivot;
         Object pivotObj = objects[mid];
         objects[mid] = objects[high];
         objects[high] = pivotObj;
         // When the pivot is Long.MAX_VALUE this is 0, so nothing is added to the pivot below and
         // the sum cannot overflow.
         int hasPivot = pivot != Long.MAX_VALUE?1:0;

         // The complements reverse the comparison, so this runs while j is below high.
         for(int j = low; ~j > ~high; ++j) {
            // Since ~a < ~b means a > b, this moves keys[j] left when keys[j] < pivot + (j &
            // hasPivot): on odd j a key equal to the pivot also moves left, on even j it stays
            // right, which splits runs of equal keys between both sides.
            if(~((hasPivot & j) + pivot) < ~keys[j]) {
               long tmpKey = keys[j];
               keys[j] = keys[store];
               keys[store] = tmpKey;
               Object tmpObj = objects[j];
               objects[j] = objects[store];
               objects[store++] = tmpObj;
            }
         }

         // Puts the pivot into its final slot at store, so every key left of it is at most the
         // pivot and every key right of it is at least the pivot; for keys [3,1,2] the pivot 1
         // ends at index 0.
         keys[high] = keys[store];
         keys[store] = pivot;
         objects[high] = objects[store];
         objects[store] = pivotObj;
         // Recursion stops when a range has fewer than two elements, since low is then not below
         // high.
         quickSortParallel(store - 1, objects, low, keys, guard);
         quickSortParallel(high, objects, 1 + store, keys, guard);
      }

   }

   static final IncomingPacket[] buildPacketTable(int key) {
      // Any key of -82 or above returns null and the call is not counted.
      if(key >= -82) {
         return null;
      } else {
         ++packetTableCallCount;
         // Each packet's position in the result is its place in this list, so inserting or
         // removing an entry shifts the index of every later packet.
         return new IncomingPacket[]{AnchorQueueNode.incomingPacket, BasicAnimableAnimator.incomingPacket, CachedDefinition.incomingPacket, Mobile_Object.incomingPacket, ResourceNodeBase.incomingPacket, AmberOption.incomingPacket, ViewportLayout.incomingPacket, Bayberry.incomingPacket, ArchiveCache2.incomingPacket, Zinnia.incomingPacket, AbstractRenderer.incomingPacket, ParamsCachedNode.incomingPacket, BirchCachedNode.incomingPacket, PlayerDefinition.incomingPacket, Rowan.incomingPacket, Zelkova.incomingPacket, ClientException.incomingPacket, Kelp.incomingPacket, AmberRoute.incomingPacket, BirchOption.incomingPacket, Jacaranda.incomingPacket, AmberLink.incomingPacket, CellOperation.incomingPacket, Quartz.incomingPacket, CedarOption.incomingPacket, GameStateBase.incomingPacket, Node_ClanUpdate_Value.packet, Tansy.incomingPacket, Glacier.incomingPacket, Wisteria.incomingPacket, Node_TextureOp_Wave.incomingPacket, BirchChainNode.incomingPacket, RowFiller.incomingPacket, CacheKey.incomingPacket, ListNode.incomingPacket, Node_Slot.packet, Marble.incomingPacket, Sorrel.incomingPacket, Nimbus.incomingPacket, Quince.incomingPacket, DeltaOption.incomingPacket, Mobile_Animated.incomingPacket, LoginSender.loginPacket, DawnQueueNode.incomingPacket, FernNode.incomingPacket, GarnetNode.incomingPacket, Aspen.incomingPacket, EchoQueueNode.incomingPacket, Egret.incomingPacket, PebbleNode.incomingPacket, LinkedNodeProcessor.incomingPacket, MovingEntityNode.incomingPacket, Alder.incomingPacket, ToneSynthesizerSimpleSamples.packet, OverlayLayer.incomingPacket, AbstractRenderer_Basic.incomingPacket, Animable.incomingPacket, FlintQueueNode.incomingPacket, BirchChainNode.alternateIncomingPacket, HealthBar.packetA, Hawthorn.incomingPacket, AmberTrack.incomingPacket, ModelLoader3.incomingPacket, Node_OggStream.packet, IsaacCipher.incomingPacket, CacheEntry.incomingPacket, GroveQueueNode.incomingPacket, HealthBar.packetB, PlayerDefinition.alternateIncomingPacket, AmberGauge.incomingPacket, IvoryNode.incomingPacket, Vireo.incomingPacket, ModelFace.packet, Juniper.incomingPacket, Iris.incomingPacket, TextureLoader.incomingPacket, CacheLoader.incomingPacket, FlintQueueNode.alternateIncomingPacket, VisibilityOption.incomingPacket, FixedAnimator.incomingPacket, AbstractRenderer_Toggle.incomingPacket, Valerian.incomingPacket, AmberBrush.incomingPacket, Jasmine.incomingPacket, HarborQueueNode.incomingPacket, FernOption.incomingPacket, DisplayListHandle.incomingPacket, Cobalt.incomingPacket, Texture3D.incomingPacket, MapLoader.incomingPacketA, SoundEffectLoader.incomingPacket, LoginSettings.loginPacket, AmberAnimable.incomingPacket, CedarLedger.incomingPacket, Teak.incomingPacket, Walnut.incomingPacket, CedarCachedNode.incomingPacket, Plane.incomingPacket, Heron.incomingPacket, Quince.alternateIncomingPacket, JasperNode.incomingPacket, ShortValueNode.packet, EntityNode.incomingPacketB, Ironwood.incomingPacket, CachedDefinition.alternateIncomingPacket, ItemModelBuilder.packet, CedarTrack.incomingPacket, MapLoader.incomingPacketB, BirchGauge.incomingPacket, AmberTrack.alternateIncomingPacket, Nimbus.alternateIncomingPacket, Sage.incomingPacket, EntityNode.incomingPacketA, Prairie.incomingPacket, Node_TextureOp_PerlinNoise.incomingPacket, StandardDrawableModel.incomingPacket, ClientException.alternateIncomingPacket, Prairie.alternateIncomingPacket, Gauge.incomingPacket, DetailOption.incomingPacket, ExtendedOnyxNode.incomingPacket, CedarChainNode.incomingPacket, SceneSettings.incomingPacket, ExtendedHazelNode.incomingPacket, FlagsNode.incomingPacket, LandscapeBuilder.pendingPacket, NativeResource.packet, TileQuad.incomingPacket, Olive.incomingPacket, GLXVertexBuffer.incomingPacket, Fjord.incomingPacket, Catalpa.incomingPacket, Yarrow.incomingPacket, Indigo.incomingPacket, Node_ClanUpdate_Mask.packet, ActorController.pendingPacket, AmberChannel.incomingPacket, HazelOption.incomingPacket, Node_SceneArea.packet, OpcodeNode.placeholderPacket, ProducingGraphicsBuffer.incomingPacket, IvoryOption.incomingPacket, Tamarind.incomingPacket};
      }
   }

   /**
    * Sets the scene state to value and clears the selection: both selected ids go to -1 and the
    * selection count to 0.
    */
   static final void resetSceneState(int value) {
      ++resetCallCount;
      Bramble.sceneState = value;
      Holly.selectedTarget = -1;
      Hemlock.selectedSource = -1;
      Dahlia.selectionCount = 0;
   }
}
