/**
 * Holds one shared widget reference as a static, null when none is open.
 */
public class ModalState {
   // The open modal widget; null when none.
   static Widget modalWidget;
}
