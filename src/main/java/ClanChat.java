public class ClanChat {
}
