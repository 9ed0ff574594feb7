/**
 * One static widget reference, null until assigned.
 */
public class ListEntityNode {
   // The list widget in use; dropped by ClientState.resetUiState.
   static Widget activeList;
}
