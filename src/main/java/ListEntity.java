class ListEntity {
}
