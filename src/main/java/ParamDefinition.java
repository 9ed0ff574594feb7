class ParamDefinition {
}
