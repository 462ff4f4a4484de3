// The overlay editor (EraseShapeEffect) sets imgW/imgH and samples Texture: under the mark, the
// captured picture at the same place, imgW x imgH being the shape buffer's size. The crystal
// editor's program (ShaderManager0.ERASER) has only alpha, so imgW stays 0 there and the mark is
// painted in the mask grey alpha (0 erases, 1 draws back).
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D Texture;
uniform float imgW;
uniform float imgH;
uniform float alpha;

void main() {
    if (imgW > 0.0)
        gl_FragColor = texture2D(Texture, gl_FragCoord.xy / vec2(imgW, imgH));
    else
        gl_FragColor = vec4(alpha, alpha, alpha, 1.0);
}
