// Stand-in for the Meiqia customer-service SDK (not served): the image loader handed to its init.
package com.meiqia.meiqiasdk.glideimageloader;

public class GlideImageloader {
}
