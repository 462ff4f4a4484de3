// Copies the texture.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D Texture;

void main() {
    gl_FragColor = texture2D(Texture, textureCoordinate);
}
