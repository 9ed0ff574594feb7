class ModelVariant {
}
