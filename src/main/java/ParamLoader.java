class ParamLoader {
}
