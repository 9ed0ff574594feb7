class MobileEntity {
}
