public class client {
}
