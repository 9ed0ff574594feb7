class EffectModel {
}
