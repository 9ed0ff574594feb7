/** A source of shader program text (the GLX toolkit loads programs from it). */
interface ShaderBufferSource {
}
