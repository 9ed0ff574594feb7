interface FramebufferAttachment {
}
