/**
 * Holds one session-wide flag as a static that other code sets and reads.
 */
public class MemberSettings {
   // Whether this session is a member one (SessionState).
   static boolean members;
}
