class BakedModel {
}
