// The texture (premultiplied) kept where the mask is white.
precision mediump float;
uniform sampler2D Texture;
uniform sampler2D Mask;
varying vec2 textureCoordinate;

void main() {
    gl_FragColor = texture2D(Texture, textureCoordinate) * texture2D(Mask, textureCoordinate).r;
}
