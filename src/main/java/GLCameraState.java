/** A sprite mask state of the GL toolkit: the depth texture sprites are masked with. */
class GLCameraState extends AbstractCameraState {

	GLTexture depthTexture;
}
