public class Node_ClanUpdate {
}
