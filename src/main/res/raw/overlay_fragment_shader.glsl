// Lays overlayColor over the picture; progress is the opacity (0..1).
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D Texture;
uniform vec4 overlayColor;
uniform float progress;

void main() {
    vec4 color = texture2D(Texture, textureCoordinate);
    gl_FragColor = vec4(mix(color.rgb, overlayColor.rgb * color.a, progress), color.a);
}
