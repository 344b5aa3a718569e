/*
 * Draws one frame as a textured quad on an OpenGL ES 2.0 surface; the frame can be RGBA pixels,
 * planar or bi-planar YUV 4:2:0 planes, or a decoded drawable. The synchronized setFrameBuffer*
 * methods store the buffers, the render type and the frame size, then mark the frame dirty. On the
 * GL thread, onDrawFrame uploads them through prepareTextures into up to three textures, passes
 * the render type code to both shaders and draws two triangles. The surface size, the frame aspect
 * ratio, the zoom scale and the centre offset together set the drawn rectangle. onSurfaceCreated
 * builds the buffers, program and textures and onSurfaceChanged sets the projection, both before
 * drawing; the nested GLView wires a renderer into a GLSurfaceView and forwards pause to it.
 */
package galdeto.asign.client.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import galdeto.asign.client.R;
import galdeto.asign.client.util.StreamCloser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import timber.log.Timber;

// TODO - figure out a way of enforcing the YUV formats. Currently this doesn't care or verify which ones were actually passed in.
// In fact it can handle a mix
public class GLVideoFrameRenderer implements GLSurfaceView.Renderer
{
    /**
     * Pixel count (width * height) of the textures last allocated with glTexImage2D. Each upload
     * compares it with the new frame's count to choose between reallocating and updating in place.
     * Zero forces the next upload to reallocate, which onPause and the drawable path rely on.
     */
    private int frameBufferLength;  // NOTE - this technically can contain values of differing formats. 
                                    // In that sense it doesn't behave how the name implies but instead acts as 
                                    // "any buffer that requires an allocation of a certain size as soon as it exists" 

    private FrameBufferRenderType currentRenderType;
    /**
     * Format the textures were last allocated for, so a change of format with an equal pixel count
     * still reallocates instead of writing into textures of another layout or size.
     */
    private FrameBufferRenderType allocatedRenderType;
    /**
     * Each value's code is sent unchanged to both shaders as the render type uniform. RGBA and
     * ResourceDrawable share code 0, so the shaders handle a drawable exactly like an RGBA frame
     * sampled from texture unit 0.
     */
    private enum FrameBufferRenderType
    {
        RGBA(0),
        YUV420P(1),
        YUV_NV12(2),
        YUV_NV21(3),
        ResourceDrawable(0);

        public final int code;
        FrameBufferRenderType(int code) { this.code = code; }
    }

    /**
     * Size of the current frame in pixels, set through applyFrameSize; the upload methods use it
     * to size the textures.
     */
    private int frameBufferImageWidth;
    private int frameBufferImageHeight;
    /**
     * Multiplies the fitted render size sent to the shader on each draw; 1 draws the frame at its
     * fitted size.
     */
    private float zoomScale = 1.0f;
    /**
     * Shift of the drawn frame from the surface centre. onDrawFrame subtracts x and adds y, so a
     * 1080x1920 surface with offset (100, 50) gives a centre uniform of (440, 1010).
     */
    private final PointF centreOffset = new PointF(0.0f, 0.0f);
    /**
     * Half the surface size in pixels. It is both the default centre of the quad and, doubled, the
     * full size used by updateCanvasRenderSize.
     */
    private float glContextHalfWidth;
    private float glContextHalfHeight;

    /**
     * Set by every setter and by onPause, cleared by prepareTextures; onDrawFrame uploads texture
     * data only while it is set, so a redraw of an unchanged frame reuses the textures.
     */
    private boolean isFrameBufferDirty = false;

    /**
     * Largest size with the frame's aspect ratio that fits the surface, computed by
     * updateCanvasRenderSize.
     */
    private float canvasRenderWidth;
    private float canvasRenderHeight;
    /**
     * Width divided by height of the frame; 16:9 until the first frame size or setAspectRatio
     * call.
     */
    private float aspectRatioWH = (16f/9f);

    /**
     * Projection times view, built in onSurfaceChanged and uploaded as uMVPMatrix on each draw.
     */
    private final float[] mvpMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];

    /**
     * Direct, native-order copies of the static arrays below, filled in initCanvas, because the GL
     * pointer calls read client arrays from native memory.
     */
    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer; // "Index" refers to which part of vertexBuffer is associated with a given corner
    private ShortBuffer texCoordBuffer;

    /**
     * Given as unsigned shorts with normalisation off, so 0 and 1 reach the shader as 0.0 and 1.0.
     * Texture row t = 0 holds the first row of uploaded data and is paired with the top vertices,
     * so the frame shows its first row at the top.
     */
    private static final short[] kSquareTextureCoordinateData =  // Zipped with vertex coords
            // top left        bottom left  bottom right   top right
            {0, 0,             0, 1,         1, 1,          1, 0  };

    /**
     * Two triangles over the four corners: top left, bottom left, bottom right, then top left,
     * bottom right, top right.
     */
    private static final short[] indices = {0, 1, 2, 0, 2, 3};

    /**
     * A square of side 1 centred on the origin in the z = 0 plane; vCentre and vSize are sent with
     * it for the shader to place and scale it in surface pixels.
     */
    private static final float[] kSquareCoords = { -0.5f, 0.5f, 0.0f,   // [0] Top left
                                                   -0.5f, -0.5f, 0.0f,  // [1] Bottom left
                                                   0.5f, -0.5f, 0.0f,   // [2] Bottom right
                                                   0.5f, 0.5f, 0.0f };  // [3] Top right

    private static final int kCoordsPerVertex = 3;  // Vertex coords are X, Y, Z
    private static final int kCoordsPerTexCoord = 2;

    /**
     * Texture names created in initCanvas. The Y texture also holds RGBA and drawable frames, U
     * holds the interleaved chroma plane for NV12 and NV21, and V is used only by YUV420P.
     */
    private int yTexDataHandle, uTexDataHandle, vTexDataHandle;

    private int mProgram;
    private final Context mContext;

    /**
     * Caller-owned buffers held by reference until the next upload; each setter clears the ones
     * its format doesn't use. For bi-planar input yuvFrameBufferU holds the interleaved chroma
     * plane.
     */
    private ByteBuffer yuvFrameBufferY, yuvFrameBufferU, yuvFrameBufferV;
    private IntBuffer rgbaFrameBuffer;
    private int texDrawableResource;

    public GLVideoFrameRenderer(final Context context)
    {
        mContext = context;
    }

    // "First time" initialization
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // The whole surface is cleared to this black on every frame, so areas outside the quad
        // stay black, as does the surface before any frame is set.
        GLES20.glClearColor(0f, 0f, 0f, 1f);    //RGBA
        // Buffers, shaders and textures belong to the GL context, so they are created here on the
        // GL thread each time a new surface and context are created.
        initCanvas();
    }

    public void onPause()
    {
        // Zeroing the length makes the next upload reallocate the textures with glTexImage2D
        // instead of updating them in place.
        frameBufferLength = 0;
        isFrameBufferDirty = true; // To force a full buffer resync on the next frame (and thus textures)
    }

    /**
     * Sets up a pixel-space orthographic camera for the new surface size and refits the frame to
     * it.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        // width and height will be 0 if the surfaceView's layout isn't yet quite set to its final size yet.
        Timber.w("GL surface changed -> %dx%d", width, height);

        // The shift halves as integers, so odd sizes lose half a pixel: a width of 1081 gives 540,
        // and updateCanvasRenderSize then works with 1080.
        glContextHalfWidth = (width >> 1);
        glContextHalfHeight = (height >> 1);
        updateCanvasRenderSize();

        // Define the entire surface as viewport / clipping area
        GLES20.glViewport(0, 0, width, height);

        // Maps x 0..width and y 0..height to clip space, so positions are in surface pixels with
        // the origin at the bottom left; depths from 0 to 50 in front of the eye are kept.
        Matrix.orthoM(projectionMatrix, 0,
                0, width,
                0, height,
                0f, 50f);

        // An eye at the origin looking down -Z with +Y up gives an identity view matrix, so the
        // projection alone decides where vertices land.
        Matrix.setLookAtM(viewMatrix, 0,
                0f, 0f, 0f,         // Eye position
                0f, 0f, -1f,        // Center of view
                0f, 1f, 0f);        // Up vector - yes, we really have +Y 'up' in the world of the canvas

        // The order is projection times view, as matrix products don't commute.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    /**
     * Needs a current GL context on the GL thread; it leaves mProgram in use and the three
     * textures created with their filters set.
     */
    private void initCanvas()
    {
        // 4 bytes per float. After put, the position is rewound to 0 so GL reads from the first
        // element; the other two buffers follow the same steps.
        ByteBuffer bb = ByteBuffer.allocateDirect(kSquareCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(kSquareCoords);
        vertexBuffer.position(0);

        // initialize byte buffer for the draw list
        ByteBuffer dlb = ByteBuffer.allocateDirect(indices.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        indexBuffer = dlb.asShortBuffer();
        indexBuffer.put(indices);
        indexBuffer.position(0);

        // 2 bytes per short, for both the index and texture coordinate data.
        ByteBuffer texCoorbb = ByteBuffer.allocateDirect(kSquareTextureCoordinateData.length * 2);
        texCoorbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = texCoorbb.asShortBuffer();
        texCoordBuffer.put(kSquareTextureCoordinateData);
        texCoordBuffer.position(0);

        // Shader sources come from raw resources; the reader returns null if reading fails.
        String vertexShaderString = Helpers.readTextFileFromRawResource(mContext, R.raw.texture_vertex_shader);
        String fragmentShaderString = Helpers.readTextFileFromRawResource(mContext, R.raw.texture_fragment_shader);

        int vertexShader = Helpers.loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderString);
        int pixelShader = Helpers.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderString);

        // checkGlError follows each GL step and throws on the first reported error, so a failure
        // stops setup at that step.
        mProgram = GLES20.glCreateProgram();
        Helpers.checkGlError("glCreateProgram");
        GLES20.glAttachShader(mProgram, vertexShader);
        Helpers.checkGlError("glAttachShader vert");

        GLES20.glAttachShader(mProgram, pixelShader);
        Helpers.checkGlError("glAttachShader frag");

        GLES20.glLinkProgram(mProgram);
        Helpers.checkGlError("glLinkProgram");

        // The program is made current once here and isn't switched afterwards, as it is the only
        // one.
        GLES20.glUseProgram(mProgram);
        Helpers.checkGlError("glUseProgram");

        // Three textures cover the most planes any format needs, YUV420P; only the first handle is
        // checked for zero.
        int[] textures = new int[3];

        GLES20.glGenTextures(3, textures, 0);
        Helpers.checkGlError("glGenTextures");

        if(textures[0] == 0)
        {
            throw new RuntimeException("Failed to create new texture handles");
        }

        yTexDataHandle = textures[0];
        uTexDataHandle = textures[1];
        vTexDataHandle = textures[2];

        setupFilters(yTexDataHandle, true);
        setupFilters(uTexDataHandle, true);
        setupFilters(vTexDataHandle, true);
        // Luminance rows are tightly packed one-byte data; with the default alignment of 4, a
        // chroma width of 1 would make GL expect padding at each row end and read past the data.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
    }

    /**
     * Leaves texture bound to GL_TEXTURE_2D. Without mipmaps and with clamp-to-edge wrapping,
     * OpenGL ES 2.0 can sample textures whose sides aren't powers of two, which video frame sizes
     * often aren't.
     */
    private void setupFilters(int texture, boolean bilinear)
    {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        Helpers.checkGlError("glBindTexture");

        int textureFilters = bilinear ? GLES20.GL_LINEAR : GLES20.GL_NEAREST;

        // Set the filtering mode
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, textureFilters);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, textureFilters);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        Helpers.checkGlError("glTexParameters");
    }

    /**
     * Prepares texture buffers from whatever is currently present in our primary frame buffer object.
     * Each frame buffer representation has its own method since they all require slightly different control flow and texture methods.
     */
    private void prepareTextures()
    {
        // Each format's upload uses the frame size last stored by applyFrameSize. If an upload
        // throws, the exception leaves onDrawFrame before the dirty flag is cleared.
        switch(currentRenderType)
        {
            case RGBA:
                updateTextureBuffer_ABGR_8888(rgbaFrameBuffer, frameBufferImageWidth, frameBufferImageHeight);
                break;
            case YUV420P:
                updateTextureBuffer_YUV420P(yuvFrameBufferY, yuvFrameBufferU, yuvFrameBufferV, frameBufferImageWidth, frameBufferImageHeight);
                break;
            case YUV_NV12:
                updateTextureBuffer_YUV_BiPlanar_Interleaved(yuvFrameBufferY, yuvFrameBufferU, frameBufferImageWidth, frameBufferImageHeight, true);
                break;
            case YUV_NV21:
                updateTextureBuffer_YUV_BiPlanar_Interleaved(yuvFrameBufferY, yuvFrameBufferU, frameBufferImageWidth, frameBufferImageHeight, false);
                break;
            case ResourceDrawable:
                updateTextureBuffer_Drawable(texDrawableResource);
                break;
        }

        isFrameBufferDirty = false;
    }

    /**
     * Fits a rectangle with ratio aspectRatioWH inside the surface. For a 1080x1920 surface and a
     * 16:9 frame the width is 1080 and the height 1080 / 1.778 = 607.5; for a 1920x1080 surface
     * and a 4:3 frame the height is min(1440, 1080) = 1080 and the width 1440.
     */
    private void updateCanvasRenderSize()
    {
        // glWidth and glHeight hold the full surface size, twice the stored halves.
        float glWidth = glContextHalfWidth * 2f;
        float glHeight = glContextHalfHeight * 2f;

        // Before onSurfaceChanged both halves are 0, so 0/0 is NaN, the comparison is false, and
        // the else branch gives a 0x0 size.
        if(glContextHalfWidth / glContextHalfHeight < 1f)  // Height is larger
        {
            // Video is portrait-ish. Else we assume it's landscape-ish
            if(aspectRatioWH < 1f)
            {
                // Fit the video to the height, without exceeding the width
                canvasRenderWidth = Math.min(glHeight * aspectRatioWH, glWidth);
            }
            else
            {
                // A landscape frame in a portrait surface takes the full width; its height, width
                // / ratio, then stays below the surface height.
                canvasRenderWidth = glWidth;
            }
            canvasRenderHeight = canvasRenderWidth / aspectRatioWH;
        }
        else // Width is eq or larger than height
        {
            // Video is portrait-ish. Else we assume it's landscape-ish
            if(aspectRatioWH < 1f)
            {
                // Fill the full height
                canvasRenderHeight = glHeight;
            }
            else
            {
                // For a landscape frame in a landscape surface, whichever side runs out first
                // decides the size.
                canvasRenderHeight = Math.min(glWidth / aspectRatioWH, glHeight);
            }
            canvasRenderWidth = canvasRenderHeight * aspectRatioWH;
        }

        Timber.i("Set canvas render size %fx%f (aspect ratio %f)", canvasRenderWidth, canvasRenderHeight, aspectRatioWH);
    }

    /**
     * Runs on the GL thread. Because it is synchronized with the setters, it never sees a render
     * type paired with another format's buffers.
     */
    @Override public synchronized void onDrawFrame(GL10 gl)
    {
        // The clear comes before the type check, so the surface shows black until a frame is set.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Helpers.checkGlError("glClear");

        // Textures are uploaded only when a setter or onPause has marked the frame dirty.
        if(isFrameBufferDirty && currentRenderType != null)
        {
            prepareTextures();
        }

        if(currentRenderType == null)
        {
            Timber.e("Not rendering anything - you haven't set up textures / rendering type yet!");
            return;
        }

        // Locations are looked up by name on every frame; a name the shaders lack gives -1, and
        // uniform calls with location -1 are ignored.
        final int uMatrixLocation = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, mvpMatrix, 0);

        final int aPositionLocation = GLES20.glGetAttribLocation(mProgram, "vPosition");
        final int aTextureCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoordinate");
        final int vCenterpointLocation = GLES20.glGetUniformLocation(mProgram, "vCentre");
        final int vSizeLocation = GLES20.glGetUniformLocation(mProgram, "vSize");
        final int uVertexRenderTypeLocation = GLES20.glGetUniformLocation(mProgram, "uVertexRenderType");
        final int uFragmentRenderTypeLocation = GLES20.glGetUniformLocation(mProgram, "uFragmentRenderType");
        final int uTextureY = GLES20.glGetUniformLocation(mProgram, "uTexture");
        final int uTextureU = GLES20.glGetUniformLocation(mProgram, "uTextureU");
        final int uTextureV = GLES20.glGetUniformLocation(mProgram, "uTextureV");

        GLES20.glEnableVertexAttribArray(aPositionLocation);
        GLES20.glEnableVertexAttribArray(aTextureCoord);
        // The stride is 3 floats * 4 bytes = 12 bytes per vertex.
        GLES20.glVertexAttribPointer(aPositionLocation, kCoordsPerVertex, GLES20.GL_FLOAT, false, kCoordsPerVertex * 4, vertexBuffer);

        // The centre is the surface midpoint shifted by the offset. The size is the fitted size
        // times zoom, so zoom 2 turns 1080x607.5 into 2160x1215, larger than the surface.
        GLES20.glUniform2f(vCenterpointLocation, glContextHalfWidth - centreOffset.x, glContextHalfHeight + centreOffset.y);
        GLES20.glUniform2f(vSizeLocation, canvasRenderWidth * zoomScale, canvasRenderHeight * zoomScale);

        // The render type must be applied to both the vertex and fragment shader
        GLES20.glUniform1i(uVertexRenderTypeLocation, currentRenderType.code);
        GLES20.glUniform1i(uFragmentRenderTypeLocation, currentRenderType.code);

        // Unit 0 always carries the Y plane, or the whole RGBA or drawable image, since all of
        // these are uploaded to the same texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexDataHandle);
        GLES20.glUniform1i(uTextureY, 0);

        // Planar YUV needs U and V on units 1 and 2; the bi-planar formats need only unit 1 for
        // their interleaved chroma.
        if(currentRenderType == FrameBufferRenderType.YUV420P)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTexDataHandle);
            GLES20.glUniform1i(uTextureU, 1);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTexDataHandle);
            GLES20.glUniform1i(uTextureV, 2);
        }
        else if(currentRenderType == FrameBufferRenderType.YUV_NV12 || currentRenderType == FrameBufferRenderType.YUV_NV21)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTexDataHandle);
            GLES20.glUniform1i(uTextureU, 1);
        }

        // A stride of 0 means tightly packed pairs.
        GLES20.glVertexAttribPointer(aTextureCoord, kCoordsPerTexCoord, GLES20.GL_UNSIGNED_SHORT, false, 0, texCoordBuffer);

        // Six indices draw both triangles of the quad from the client-side index buffer.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

        // Disabling the attributes leaves no client-side arrays enabled between frames.
        GLES20.glDisableVertexAttribArray(aPositionLocation);
        GLES20.glDisableVertexAttribArray(aTextureCoord);
    }

    /**
     * Stores the buffer by reference, so its contents must stay valid until the next upload on the
     * GL thread. The w * h ints are uploaded as bytes in memory order, read as R, G, B, A. No
     * setter requests a render; under RENDERMODE_WHEN_DIRTY a draw happens on the view's next
     * render request.
     */
    public synchronized void setFrameBufferRGBA(IntBuffer buffer, int w, int h)
    {
        currentRenderType = FrameBufferRenderType.RGBA;

        rgbaFrameBuffer = buffer;
        // Buffers of other formats are dropped, so only the current format's references stay held.
        yuvFrameBufferV = yuvFrameBufferU = yuvFrameBufferY = null;

        applyFrameSize(w, h);
        isFrameBufferDirty = true;
    }

    /**
     * Y must hold w * h bytes and U and V a quarter of that each; w and h must be even, which is
     * checked only at upload time.
     */
    public synchronized void setFrameBufferYUV420P(ByteBuffer bufferY, ByteBuffer bufferU, ByteBuffer bufferV, int w, int h)
    {
        currentRenderType = FrameBufferRenderType.YUV420P;

        yuvFrameBufferY = bufferY;
        yuvFrameBufferU = bufferU;
        yuvFrameBufferV = bufferV;
        rgbaFrameBuffer = null;
        applyFrameSize(w, h);
        isFrameBufferDirty = true;
    }

    /**
     * The flag picks NV12 or NV21; the chroma buffer holds w * h / 2 bytes of interleaved pairs.
     */
    public synchronized void setFrameBufferYUV420BiPlanarIL(ByteBuffer bufferY, ByteBuffer bufferU_V_interlea, int w, int h, boolean NV12isTrue_NV21isFalse)
    {
        currentRenderType = NV12isTrue_NV21isFalse ? FrameBufferRenderType.YUV_NV12 : FrameBufferRenderType.YUV_NV21;

        yuvFrameBufferY = bufferY;
        yuvFrameBufferU = bufferU_V_interlea;
        yuvFrameBufferV = null;
        rgbaFrameBuffer = null;
        applyFrameSize(w, h);
        isFrameBufferDirty = true;
    }

    /**
     * The drawable is decoded at upload time on the GL thread; w and h only set the aspect ratio
     * and need not match the bitmap.
     */
    public synchronized void setFrameBufferFromDrawable(int resourceDrawable, int w, int h)
    {
        currentRenderType = FrameBufferRenderType.ResourceDrawable;

        texDrawableResource = resourceDrawable;
        rgbaFrameBuffer = null;
        yuvFrameBufferV = yuvFrameBufferU = yuvFrameBufferY = null;

        applyFrameSize(w, h);
        isFrameBufferDirty = true;
    }

    /**
     * Recomputes the aspect ratio and render size only when the size changes, so a stream of
     * equal-sized frames doesn't refit or log on each frame.
     */
    private void applyFrameSize(int w, int h)
    {
        if(w != frameBufferImageWidth || h != frameBufferImageHeight)
        {
            frameBufferImageWidth = w;
            frameBufferImageHeight = h;

            setAspectRatio(((float) w) / h);
        }
    }

    /**
     * Uploads into the Y texture, bound first because both branches act on whichever texture is
     * bound.
     */
    private void updateTextureBuffer_ABGR_8888(IntBuffer data, int w, int h) throws IllegalArgumentException
    {
        if(w == 0 || h == 0 || data == null)
        {
            throw new IllegalArgumentException("Width " + w + ", height " + h + ", data = " + (data == null ? "null" : "not null"));
        }

        int len = w * h;

        // Reallocate the texture when the frame size changes, otherwise only update its contents
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexDataHandle);

        // Reallocates when the pixel count or format changed since the last allocation;
        // glTexSubImage2D can't change a texture's size.
        if(frameBufferLength != len || allocatedRenderType != FrameBufferRenderType.RGBA)
        {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,
                    0,                  // Level for bitmap detail 0 == base, no mip-mapping
                    GLES20.GL_RGBA,     // Internal format of the texture
                    w,
                    h,
                    0,                  // border
                    GLES20.GL_RGBA,     // Format of the pixel data
                    GLES20.GL_UNSIGNED_BYTE,
                    data);

            frameBufferLength = len;
            allocatedRenderType = FrameBufferRenderType.RGBA;
        }
        else
        {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D,
                    0,                  // Level for bitmap detail 0 == base, no mip-mapping
                    0,                  // X offset within the texture
                    0,                  // Y offset within the texture
                    w,
                    h,
                    GLES20.GL_RGBA,     // Format of the pixel data
                    GLES20.GL_UNSIGNED_BYTE,
                    data);
        }
    }

    /**
     * Uploads each plane as a one-byte luminance texture, each on its own texture name.
     */
    private void updateTextureBuffer_YUV420P(ByteBuffer bufferY, ByteBuffer bufferU, ByteBuffer bufferV, int w, int h)
            throws IllegalArgumentException
    {
        if((w == 0 || h == 0) || (bufferY == null || bufferU == null || bufferV == null))
        {
            throw new IllegalArgumentException("Width " + w + ", height " + h + ", or null input data causing it");
        }

        // Each chroma sample covers a 2x2 block, so odd sizes would leave a chroma plane that
        // isn't a whole number of samples.
        if((w % 2 == 1 || h % 2 == 1))
        {
            throw new IllegalArgumentException("Width and height must be even numbers! Tried size " + w + ", height " + h);
        }

        // For 640x480, lenY = 307200 and lenUV = 76800, so each chroma plane is stored as 120 rows
        // of 640 bytes rather than 240 rows of 320. For a 2x2 frame lenUV is 1 and the chroma
        // texture is 1x1 instead of width 2 and height 0.
        int lenY = w * h;
        int lenUV = lenY / 4;

        int texWidthU = (w == 2) ? 1 : w;
        int texHeightU = lenUV / texWidthU;

        // Y component plane
        // The U and V planes each hold a quarter of the Y plane's bytes, since each chroma sample covers a 2x2
        // square block of pixels
        if(frameBufferLength != lenY || allocatedRenderType != FrameBufferRenderType.YUV420P)
        {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexDataHandle);
            GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,          // Level-of-detail.
                    GLES20.GL_LUMINANCE,
                    w,
                    h,
                    0,                        // border
                    GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE,
                    bufferY);

            // U plane, laid out as rows of the full frame width
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTexDataHandle);
            GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,
                    GLES20.GL_LUMINANCE,
                    texWidthU,
                    texHeightU,
                    0,
                    GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE,
                    bufferU);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTexDataHandle);
            GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,
                    GLES20.GL_LUMINANCE,
                    texWidthU,
                    texHeightU,
                    0,
                    GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE,
                    bufferV);

            frameBufferLength = lenY;
            allocatedRenderType = FrameBufferRenderType.YUV420P;
        }
        else
        {
            // Same pixel count and format as the last allocation, so only the contents are
            // replaced.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexDataHandle);
            GLES20.glTexSubImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,          // Level-of-detail.
                    0,          // xOffset
                    0,          // yOffset
                    w,
                    h,
                    GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE,
                    bufferY);

            // U plane, laid out as rows of the full frame width
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTexDataHandle);
            GLES20.glTexSubImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,
                    0,  // xOffset
                    0,  // yOffset
                    texWidthU,
                    texHeightU,
                    GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE,
                    bufferU);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTexDataHandle);
            GLES20.glTexSubImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,
                    0,  // xOffset
                    0,  // yOffset
                    texWidthU,
                    texHeightU,
                    GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE,
                    bufferV);
        }
    }

    /**
     * Uploads a bi-planar YUV 4:2:0 frame (NV12 or NV21) into the Y and interleaved UV textures.
     * @param buffY frame width * frame height bytes
     * @param buffUV frame width * (frame height / 2) bytes
     * @throws IllegalArgumentException
     */
    private void updateTextureBuffer_YUV_BiPlanar_Interleaved(ByteBuffer buffY, ByteBuffer buffUV, int w, int h, boolean isNV12)
            throws IllegalArgumentException
    {
        if((w == 0 || h == 0) || (buffY == null || buffUV == null))
        {
            throw new IllegalArgumentException("Width " + w + ", height " + h + ", or null input data causing it");
        }

        if((w % 2 == 1 || h % 2 == 1))
        {
            throw new IllegalArgumentException("Width and height must be even numbers! Tried size " + w + ", height " + h);
        }

        // NV12 and NV21 have the same sizes, but keeping them apart in allocatedRenderType makes a
        // switch between them reallocate.
        FrameBufferRenderType newRenderType = isNV12 ? FrameBufferRenderType.YUV_NV12 : FrameBufferRenderType.YUV_NV21;

        int lenY = w * h;
        // For 640x480 this gives 320x240 texels of 2 bytes, 153600 bytes in all, which equals w *
        // (h / 2) as the parameter note states.
        int texWidthU = w / 2;  // UV buffer is always the same size regardless of format
        int texHeightU = h / 2;

        // Like with YUV420P, there is a length check to see if we're freshly starting up, or if we're just receiving
        // YUV data buffers and can re-use many of the previously allocated buffers.
        if(frameBufferLength != lenY || allocatedRenderType != newRenderType)
        {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexDataHandle);
            GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,          // Level-of-detail.
                    GLES20.GL_LUMINANCE,
                    w,
                    h,
                    0,                        // border
                    GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE,
                    buffY);

            // Both interleaved orders (UV or VU) are uploaded as the same two-channel texture,
            // so the V and U bytes might be swapped depending on the format
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTexDataHandle);
            // LUMINANCE_ALPHA puts the first byte of each pair in the luminance channel and the
            // second in alpha; which of them is U is left to the shader through the render type
            // code.
            GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,
                    GLES20.GL_LUMINANCE_ALPHA,
                    texWidthU,
                    texHeightU,
                    0,
                    GLES20.GL_LUMINANCE_ALPHA,
                    GLES20.GL_UNSIGNED_BYTE,
                    buffUV);

            frameBufferLength = lenY;
            allocatedRenderType = newRenderType;
        }
        else
        {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexDataHandle);
            GLES20.glTexSubImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,          // Level-of-detail.
                    0,          // xOffset
                    0,          // yOffset
                    w,
                    h,
                    GLES20.GL_LUMINANCE,
                    GLES20.GL_UNSIGNED_BYTE,
                    buffY);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTexDataHandle);
            GLES20.glTexSubImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,
                    0,  // xOffset
                    0,  // yOffset
                    texWidthU,
                    texHeightU,
                    GLES20.GL_LUMINANCE_ALPHA,
                    GLES20.GL_UNSIGNED_BYTE,
                    buffUV);
        }
    }
    
    /**
     * Decodes the drawable and uploads it into the Y texture at the bitmap's own size through
     * GLUtils, which takes the format from the bitmap.
     */
    private void updateTextureBuffer_Drawable(int resourceDrawableId)
    {
        // An id of 0 is only logged; decoding is still attempted, and a null result ends the
        // method below.
        if(resourceDrawableId == 0)
        {
            Timber.e("Called updateTextureBuffer_Drawable with invalid drawableID = 0");
        }
        
        Bitmap bitmap;
        
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled off the bitmap keeps its stored pixel size instead of being scaled for the
        // screen density.
        options.inScaled = false;   // No pre-scaling
        
        bitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceDrawableId, options);
        if(bitmap == null)
        {
            Timber.e("Could not decode drawable %d as a bitmap", resourceDrawableId);
            return;
        }
        
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexDataHandle);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Once texImage2D has copied the pixels into GL, the bitmap's memory is released at once.
        bitmap.recycle();
        // The texture now has the bitmap's size, so a length of 0 makes the next RGBA or YUV
        // upload reallocate.
        frameBufferLength = 0;
    }

    public float getAspectRatio()
    {
        return aspectRatioWH;
    }

    /**
     * Refits the render size at once; a later frame of a new size overrides the ratio through
     * applyFrameSize.
     */
    public void setAspectRatio(float aspectRatio)
    {
        aspectRatioWH = aspectRatio;
        updateCanvasRenderSize();
    }

    public float getZoomScale()
    {
        return zoomScale;
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setZoomScale(float zoomScale)
    {
        this.zoomScale = zoomScale;
    }

    /**
     * Offsets are in surface pixels and add up across calls; x is subtracted from the centre and y
     * added.
     */
    public void incrementCentreOffset(float x, float y)
    {
        centreOffset.x += x;
        centreOffset.y += y;
    }

    public void setCentreOffset(float x, float y)
    {
        centreOffset.x = x;
        centreOffset.y = y;
    }
    
    /**
     * GLSurfaceView that creates and owns one renderer and, by default, draws only on request.
     */
    public static class GLView extends GLSurfaceView
    {
        private GLVideoFrameRenderer renderer;
        
        public GLView(final Context context)
        {
            super(context);
            construct(context);
        }
        
        public GLView(final Context context, AttributeSet attrs)
        {
            super(context, attrs);
            construct(context);
        }
        
        private void construct(final Context context)
        {
            // The client version must be set before setRenderer, and setRenderMode needs a
            // renderer already set, so these three calls must stay in this order.
            setEGLContextClientVersion(2);
            setRenderer(renderer = new GLVideoFrameRenderer(context));
            setRenderModeContinuous(false);
        }
        
        public GLVideoFrameRenderer getRenderer()
        {
            return renderer;
        }
        
        /**
         * Continuous mode redraws every frame; otherwise a draw happens only on requestRender or
         * surface changes.
         */
        public void setRenderModeContinuous(boolean isContinuous)
        {
            if(isContinuous)
            {
                setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            }
            else
            {
                setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            }
        }
        
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            super.surfaceCreated(holder);
        }
        
        /**
         * The view pauses first and then the renderer, so the first frame after resuming uploads
         * the stored buffers into freshly allocated textures.
         */
        @Override
        public void onPause()
        {
            super.onPause();
            renderer.onPause();
        }
    }
    
    private static class Helpers
    {
        /**
         * Creates, loads and compiles a shader and returns its handle, which initCanvas attaches
         * to the program.
         */
        static int loadShader(int type, String shaderCode)
        {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);
            
            return shader;
        }
        
        /**
         * glGetError returns one pending error flag; on any error this throws with the operation
         * name, the code and the info logs of shader objects 1 and 2.
         */
        static void checkGlError(final String op) throws RuntimeException
        {
            int error = GLES20.glGetError();
            if(error != GLES20.GL_NO_ERROR)
            {
                String shader1Log = GLES20.glGetShaderInfoLog(1);
                String shader2Log = GLES20.glGetShaderInfoLog(2);
                throw new RuntimeException(op + ": glError " + error + "\nShader 1 (Vert) Log: " + shader1Log + "\nShader 2 (Frag) Log: " + shader2Log);
            }
        }
        
        /**
         * Reads a raw resource line by line and adds '\n' after each line, so the shader source
         * keeps the line breaks that line-based directives and // comments need. Returns null if
         * reading fails; the finally block closes the reader either way.
         */
        static String readTextFileFromRawResource(final Context context, final int resourceId)
        {
            final InputStream inputStream = context.getResources().openRawResource(resourceId);
            final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            
            
            String nextLine;
            final StringBuilder body = new StringBuilder();
            
            try
            {
                while((nextLine = bufferedReader.readLine()) != null)
                {
                    body.append(nextLine);
                    body.append('\n');
                }
            }
            catch(IOException e)
            {
                return null;
            }
            finally
            {
                StreamCloser.close(bufferedReader);
            }
            
            return body.toString();
        }
    }
}
