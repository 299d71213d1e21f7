/*
 * Stand-in for the native speed hook "speedup" (the real one changes the game process's clock and is
 * not rebuilt here). It keeps the last speed it is given in the system property "speedup.speed",
 * where Java can read it back.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_mitanor_speed_GameSpeed_setSpeed(JNIEnv *env, jobject self, jfloat speed)
{
    char text[32];
    snprintf(text, sizeof text, "%g", speed);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID setProperty = (*env)->GetStaticMethodID(env, system, "setProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    (*env)->CallStaticObjectMethod(env, system, setProperty, (*env)->NewStringUTF(env, "speedup.speed"),
            (*env)->NewStringUTF(env, text));
}
