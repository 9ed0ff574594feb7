abstract class Actor extends Mobile {
}
