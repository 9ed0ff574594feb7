class FlagResolver {
}
