/*
 * Builds a particle emitter node from a plist particle description, read from a file name or from
 * a stream. Both loaders parse the plist into a key/value map and hand it to buildParticleNode.
 * That method copies each setting onto a GIcc2dParticleNode, picks gravity or radius settings by
 * emitter type, derives the emission rate and loads the texture. The texture path goes through
 * ResourceLocator and is read from assets or external storage, depending on the facade's data
 * source.
 */
package com.gi.touchybooksmotor.effect;

import com.gi.touchybooksmotor.facade.FacadeTypes.DataSource;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.nodes.cc2d.GIcc2dParticleNode;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor4F;
import org.cocos2d.utils.PlistParser;

public class ParticleLoader {

    /**
     * Each call parses the file and builds a new node from it.
     */
    @SuppressWarnings({ "unused", "unchecked" })
    public static GIcc2dParticleNode loadParticles(String filename) {
        HashMap<String, Object> particleConfig = PlistParser.parse(filename);
        GIcc2dParticleNode particles = null;
        if (particles == null) {
            particles = buildParticleNode(particleConfig);
        }
        return particles;
    }

    /**
     * Works the same way as the file-name variant, but reads the plist from a stream that is
     * already open.
     */
    @SuppressWarnings({ "unused", "unchecked" })
    public static GIcc2dParticleNode loadParticles(InputStream stream) {
        HashMap<String, Object> particleConfig = PlistParser.parse(stream);
        GIcc2dParticleNode particles = null;
        if (particles == null) {
            particles = buildParticleNode(particleConfig);
        }
        return particles;
    }


        /**
         * Every key read here must be present, since a missing key makes get return null and
         * toString throw NullPointerException. Most numbers are read through their string form, so
         * a plist value of 500 or 500.0 parses either way.
         */
        public static GIcc2dParticleNode buildParticleNode(HashMap<String, Object> particleConfig) {
        GIcc2dParticleNode particles = null;

        // The count is parsed as a float and then truncated, so "500.0" gives 500 and "10.7" gives
        // 10.
        int maxParticles = (int) Float.valueOf(particleConfig.get("maxParticles").toString()).floatValue();
        particles = new GIcc2dParticleNode(maxParticles);
        particles.setAngle(Float.valueOf(particleConfig.get("angle").toString()));
        particles.setAngleVar(Float.valueOf(particleConfig.get("angleVariance").toString()));
        particles.setDuration(Float.valueOf(particleConfig.get("duration").toString()));
        // The blend factors are cast straight to Integer, unlike the other keys, so they must be
        // stored as integers; a real or string value throws ClassCastException.
        particles.setBlendFunc(new ccBlendFunc((Integer)particleConfig.get("blendFuncSource"), (Integer)particleConfig.get("blendFuncDestination")));
        float startColorRed = Float.valueOf(particleConfig.get("startColorRed").toString());
        float startColorGreen = Float.valueOf(particleConfig.get("startColorGreen").toString());
        float startColorBlue = Float.valueOf(particleConfig.get("startColorBlue").toString());
        float startColorAlpha = Float.valueOf(particleConfig.get("startColorAlpha").toString());
        // Start, start variance, finish and finish variance each form one four-component colour
        // from the plist's float components, passed through unchanged.
        ccColor4F startColor = new ccColor4F(startColorRed, startColorGreen, startColorBlue, startColorAlpha);
        particles.setStartColor(startColor);
        float startColorVarianceRed = Float.valueOf(particleConfig.get("startColorVarianceRed").toString());
        float startColorVarianceGreen = Float.valueOf(particleConfig.get("startColorVarianceGreen").toString());
        float startColorVarianceBlue = Float.valueOf(particleConfig.get("startColorVarianceBlue").toString());
        float startColorVarianceAlpha = Float.valueOf(particleConfig.get("startColorVarianceAlpha").toString());
        ccColor4F startColorVar = new ccColor4F(startColorVarianceRed, startColorVarianceGreen, startColorVarianceBlue, startColorVarianceAlpha);
        particles.setStartColorVar(startColorVar);
        float finishColorRed = Float.valueOf(particleConfig.get("finishColorRed").toString());
        float finishColorGreen = Float.valueOf(particleConfig.get("finishColorGreen").toString());
        float finishColorBlue = Float.valueOf(particleConfig.get("finishColorBlue").toString());
        float finishColorAlpha = Float.valueOf(particleConfig.get("finishColorAlpha").toString());
        ccColor4F finishColor = new ccColor4F(finishColorRed, finishColorGreen, finishColorBlue, finishColorAlpha);
        particles.setEndColor(finishColor);
        float finishColorVarianceRed = Float.valueOf(particleConfig.get("finishColorVarianceRed").toString());
        float finishColorVarianceGreen = Float.valueOf(particleConfig.get("finishColorVarianceGreen").toString());
        float finishColorVarianceBlue = Float.valueOf(particleConfig.get("finishColorVarianceBlue").toString());
        float finishColorVarianceAlpha = Float.valueOf(particleConfig.get("finishColorVarianceAlpha").toString());
        ccColor4F finishColorVar = new ccColor4F(finishColorVarianceRed, finishColorVarianceGreen, finishColorVarianceBlue, finishColorVarianceAlpha);
        particles.setEndColorVar(finishColorVar);
        particles.setStartSize(Float.valueOf(particleConfig.get("startParticleSize").toString()));
        particles.setStartSizeVar(Float.valueOf(particleConfig.get("startParticleSizeVariance").toString()));
        particles.setEndSize(Float.valueOf(particleConfig.get("finishParticleSize").toString()));
        particles.setEndSizeVar(Float.valueOf(particleConfig.get("finishParticleSizeVariance").toString()));
        // Position and position variance are each built from separate x and y keys.
        particles.setPosition(Float.valueOf(particleConfig.get("sourcePositionx").toString()), Float.valueOf(particleConfig.get("sourcePositiony").toString()));
        particles.setPosVar(CGPoint.make(Float.valueOf(particleConfig.get("sourcePositionVariancex").toString()), Float.valueOf(particleConfig.get("sourcePositionVariancey").toString())));
        // The emitter type is truncated like maxParticles. 0 selects the gravity block and 1 the
        // radius block; any other value sets neither.
        int emitterMode = (int) (Float.valueOf(particleConfig.get("emitterType").toString()).floatValue());
        particles.setEmitterMode(emitterMode);
        // Mode A: Gravity + tangential accel + radial accel
        if (emitterMode == 0) {
            Float gx = Float.valueOf(particleConfig.get("gravityx").toString());
            Float gy = Float.valueOf(particleConfig.get("gravityy").toString());
            CGPoint gravity = CGPoint.ccp(gx, gy);
            particles.setGravity(gravity);
            particles.setSpeed(Float.valueOf(particleConfig.get("speed").toString()));
            particles.setSpeedVar(Float.valueOf(particleConfig.get("speedVariance").toString()));
            particles.setRadialAccel(Float.valueOf(particleConfig.get("radialAcceleration").toString()));
            particles.setRadialAccelVar(Float.valueOf(particleConfig.get("radialAccelVariance").toString()));
            particles.setTangentialAccel(Float.valueOf(particleConfig.get("tangentialAcceleration").toString()));
            particles.setTangentialAccelVar(Float.valueOf(particleConfig.get("tangentialAccelVariance").toString()));
            // or Mode B: radius movement
        } else if (emitterMode == 1) {
            // Mode B uses the plist's max radius as the start radius and its min radius as the end
            // radius, so particles travel from the outer radius inward. No end-radius variance is
            // read, so it is fixed at zero.
            float maxRadius = Float.valueOf(particleConfig.get("maxRadius").toString());
            float maxRadiusVar = Float.valueOf(particleConfig.get("maxRadiusVariance").toString());
            Float minRadius = Float.valueOf(particleConfig.get("minRadius").toString());
            particles.setStartRadius(maxRadius);
            particles.setStartRadiusVar(maxRadiusVar);
            particles.setEndRadius(minRadius);
            particles.setEndRadiusVar(0.0f);
            particles.setRotatePerSecond(Float.valueOf(particleConfig.get("rotatePerSecond").toString()));
            particles.setRotatePerSecondVar(Float.valueOf(particleConfig.get("rotatePerSecondVariance").toString()));
        }
        // Life must be set before the emission rate, because the rate reads it back through
        // getLife.
        float particleLifespan = Float.valueOf(particleConfig.get("particleLifespan").toString());
        particles.setLife(particleLifespan);
        particles.setLifeVar(Float.valueOf(particleConfig.get("particleLifespanVariance").toString()));
        // The rate spreads the particle total over one lifespan; for example, 500 particles with a
        // life of 2.0 gives 250 per second.
        float emissionRate = particles.getTotalParticles() / particles.getLife();
        particles.setEmissionRate(emissionRate);
        // A texture name ending in "tiff" is renamed to png before the resource path is resolved.
        String tex = toPngName((String) particleConfig.get("textureFileName"));
        String resName = ResourceLocator.getInstance().resolveResourcePath(tex, ResourceType.TBMFacadeResourceTypeImage);
                
        // The data source picks addImage for assets and addImageExternal otherwise; SubtitleReader
        // uses the same switch for its files.
        if (TBMFacade.getInstance().getDataSource() == DataSource.In_assets) {
            particles.setTexture(CCTextureCache.sharedTextureCache().addImage(resName));
        } else {
            particles.setTexture(CCTextureCache.sharedTextureCache().addImageExternal(resName));
        }
        return particles;
    }

        /**
         * Replaces the last four characters, so "spark.tiff" becomes "spark.png". Names ending in
         * ".tif" or "TIFF" are left as they are.
         */
        private static String toPngName(String value) {
           return (value.endsWith("tiff")) ? value.substring(0, value.length() - 4) + "png" : value;
        }
    
}
