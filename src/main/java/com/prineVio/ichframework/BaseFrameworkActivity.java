package com.prineVio.ichframework;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The framework's base for full screens that set their own layout, theme and toolbar (alerts,
 * settings, medical summary, task and goal editing, video lobby).
 */
public class BaseFrameworkActivity extends AppCompatActivity {
}
