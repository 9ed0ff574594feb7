class NativeContext {
}
