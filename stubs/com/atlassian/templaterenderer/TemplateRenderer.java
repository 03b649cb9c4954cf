/*
 * Merges a classpath Velocity template, read as UTF-8, with an empty context.
 */
package com.atlassian.templaterenderer;

import java.io.Writer;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * Stand-in for the host's API: renders a Velocity template from the classpath with Apache Velocity.
 */
public class TemplateRenderer {

	private final VelocityEngine velocityEngine = new VelocityEngine();

	public TemplateRenderer() {
		velocityEngine.setProperty(RuntimeConstants.RESOURCE_LOADERS, "classpath");
		velocityEngine.setProperty("resource.loader.classpath.class", ClasspathResourceLoader.class.getName());
		velocityEngine.init();
	}

	public void render(String templateName, Writer writer) {
		velocityEngine.getTemplate(templateName, "UTF-8").merge(new VelocityContext(), writer);
	}
}
