/*
 * Draws a two-colour gradient as one triangle strip from direct NIO buffers built once in the
 * constructor. Vertices come in pairs along two diagonals running in from the top corners toward
 * the centre. Each left vertex gets color1 and each right vertex color2, so colour varies across
 * the shape. draw sends the vertex and colour arrays with blending and texturing off.
 */
package com.lorsafen.android.games.donedrinking;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.lorsafen.android.games.graphics.VisualObject;

/**
 * The GradientBackground class
 * 
 * Displays a nice looking gradient background.
 */
public final class GradientBackground extends VisualObject {
   /**
    * 40 vertex pairs give 80 indices. segments * 2 must stay at most 127 because indices are
    * stored, and counted, in a byte.
    */
   final int segments = 40;
   /**
    * The strip runs from y 0 down to y 290, and each side moves inward by 385, so the bottom edge
    * spans x 385 to 415.
    */
   final float height = 290.0f;
   final float width = 385.0f;   
   
   private FloatBuffer vertexBuffer;
   private FloatBuffer colorBuffer;
   private ByteBuffer indexBuffer;
   
   //constructor
   GradientBackground(int color1, int color2) {      
      //arrays to store out data
      float vertices[] = new float[segments * 2 * 3];
      // 4 RGBA floats for each of the 2 vertices give 8 per segment, 320 in all.
      float colors[] = new float[segments * 8];      
      byte indices[] = new byte[segments * 2];
      
      //fill the buffers!
      for (int i = 0; i < segments; i++) {
         //set the vertices
         vertices[((i * 2 + 0) * 3) + 0] = (i * width) / (segments - 1.0f);
         // For example, i = 39 gives the left vertex (385, 290), and the next lines give the right
         // vertex (415, 290).
         vertices[((i * 2 + 0) * 3) + 1] = (i * height) / (segments - 1.0f);
         vertices[((i * 2 + 0) * 3) + 2] = 0.0f;                
         vertices[((i * 2 + 1) * 3) + 0] = 800.0f - ((i * width) / (segments - 1.0f));
         vertices[((i * 2 + 1) * 3) + 1] = (i * height) / (segments - 1.0f);
         vertices[((i * 2 + 1) * 3) + 2] = 0.0f;               
         
         //set the colors
         for (int j = 0; j < 8; j++) {
            // Every channel starts at 1, so alpha stays 1 after the RGB slots are overwritten
            // below.
            colors[(i * 8) + j] = 1.0f;
         }
      }
      
      //fill index buffer
      for (byte i = 0; i < segments * 2; i++) {
         // Indices 0 to 79 in order, so the strip alternates left and right vertices.
         indices[i] = i;
      }
         
      //create our vertexbuffer float buffer
      ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
      vbb.order(ByteOrder.nativeOrder());
      vertexBuffer = vbb.asFloatBuffer();
      vertexBuffer.put(vertices);
      ((Buffer) vertexBuffer).position(0);
      
      //create our color float buffer
      ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
      cbb.order(ByteOrder.nativeOrder());
      colorBuffer = cbb.asFloatBuffer();
      colorBuffer.put(colors);
      ((Buffer) colorBuffer).position(0);      
      
      //create our index buffer
      indexBuffer = ByteBuffer.allocateDirect(indices.length);
      indexBuffer.put(indices);
      ((Buffer) indexBuffer).position(0);
      
      //set the colors
      float color1f[] = new float[3];
      float color2f[] = new float[3];
      // Unpacks 0xRRGGBB. For example, 0xFF8000 gives 1.0, about 0.502 and 0.0; any bits above the
      // low 24 are ignored.
      color1f[0] = ((color1 >> 16) & 0xFF) / 255.0f;
      color1f[1] = ((color1 >> 8) & 0xFF) / 255.0f;
      color1f[2] = (color1 & 0xFF) / 255.0f; 
      color2f[0] = ((color2 >> 16) & 0xFF) / 255.0f;
      color2f[1] = ((color2 >> 8) & 0xFF) / 255.0f;
      color2f[2] = (color2 & 0xFF) / 255.0f;         
            
      //fill our colors
      for (int i = 0; i < segments; i++) {
         for (int j = 0; j < 3; j++) {
            //set left vertices
            colorBuffer.put((((i * 2) + 0) * 4) + j, color1f[j]);
            //set right vertices
            colorBuffer.put((((i * 2) + 1) * 4) + j, color2f[j]);
         }
      }      
   }
   
   @Override
   public final void draw(GL10 gl) {
      gl.glDisable(GL10.GL_BLEND);
      gl.glDisable(GL10.GL_TEXTURE_2D);      
      // White current colour, since the colour array supplies the per-vertex colours.
      gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
      
      //enable vertex and color rendering
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);      
      gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
      // No texture coordinates exist for this mesh, so that array must be off.
      gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);                  
      
      gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
      gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
            
      //do the actual drawing
      int indexCount = 2 * segments;
      // 80 indices in a strip give 78 triangles.
      gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, indexCount, GL10.GL_UNSIGNED_BYTE, indexBuffer);            
      
      //restore
      gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
      // Turns texturing back on for the objects drawn after this one.
      gl.glEnable(GL10.GL_TEXTURE_2D);
   }    
}
